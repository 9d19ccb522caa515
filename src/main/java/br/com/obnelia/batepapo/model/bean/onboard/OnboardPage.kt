/*
 * Holds the Android resource IDs for one onboarding screen: strings for its four texts and
 * drawables for the button background and image.
 */
package br.com.obnelia.batepapo.model.bean.onboard

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class OnboardPage(@StringRes val header: Int,
                       @StringRes val title: Int,
                       @StringRes val description: Int,
                       @StringRes val button: Int,
                       @DrawableRes val buttonBackground: Int,
                       @DrawableRes val image: Int)
