package br.com.obnelia.batepapo.util.intent

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity

/**
 * Intents that open the app's screens.
 */
object UtilIntent {

    /**
     * Opens the home screen, passing the given extras (if any) on to it.
     */
    @JvmStatic
    fun openHomeActivity(activity: Activity, extras: Bundle?) {
        val intent = Intent(activity, HomePhoneActivity::class.java)
        extras?.let { intent.putExtras(it) }
        activity.startActivity(intent)
    }
}
