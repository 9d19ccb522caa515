/*
 * Lets a fragment ask its host activity to move to the captcha step with a bundle;
 * DenounceSenderActivity implements it.
 */
package br.com.obnelia.batepapo.old.view.room.denounce

import android.os.Bundle

interface FragmentInterface {
    fun goToCaptcha(bundle: Bundle)
}
