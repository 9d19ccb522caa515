/*
 * A ViewModel with no state or behavior of its own.
 */
package br.com.obnelia.batepapo.model.business.splash

import androidx.lifecycle.ViewModel

class SplashViewModel : ViewModel()
