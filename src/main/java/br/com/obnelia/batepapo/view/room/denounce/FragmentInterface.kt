/*
 * Lets the form fragment ask its host activity to open the captcha step.
 */
package br.com.obnelia.batepapo.view.room.denounce

import android.os.Bundle

interface FragmentInterface {
    fun goToCaptcha(bundle: Bundle)
}
