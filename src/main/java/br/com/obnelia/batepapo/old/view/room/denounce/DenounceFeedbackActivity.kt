/*
 * Shows the last screen of the report flow. The screen has two links that open remote-config URLs
 * in the in-app browser, and a finish button that goes back. onCreate sets the title and hides the
 * up arrow. Each onResumeUOL then restyles the action bar, depending on whether the app holds a
 * token. Leaving the screen, by button or by back press, plays the same reverse slide animation.
 */
package br.com.obnelia.batepapo.old.view.room.denounce

import android.os.Bundle
import android.view.Menu

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.browser.BrowserActivity
import br.com.obnelia.batepapo.util.extensions.setCommonActionBar
import br.com.obnelia.batepapo.util.extensions.setVipActionBar
import br.com.obnelia.old.batepapo.utils.UtilsActionBar
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.widgets.textview.CustomTextView

class DenounceFeedbackActivity : ActionBarBaseActivity() {

    companion object {
        const val TAG = "DenounceFeedbackAct"
    }

    override fun getImageResId(): Int = 0

    override fun hasBadge(): Boolean = false

    private fun comeBackToChatRoom() {
        // Reuses the back handling, so the finish button and the system back key close the screen
        // with the same animation.
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Called after super.onBackPressed has finished the activity, so the slide applies to this
        // exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_denounce_feedback)

        UtilsActionBar.setTitle(getString(R.string.denounce_title), this)
        // False means no up arrow is shown; the finish button and back press are the only ways
        // out.
        enableUpNavigation(false)

        findViewById<CustomTextView>(R.id.denounce_feedback_link_do_denounce_mpf).setOnClickListener { linkDenounceMPF() }
        findViewById<UOLButton>(R.id.denounce_feedback_finish_button).setOnClickListener { comeBackToChatRoom() }
        findViewById<CustomTextView>(R.id.denounce_feedback_link_know_how_virtual_crimes).setOnClickListener { linkKnowHowVirtualCrimes() }
    }

    private fun handleActionBar() {
        if (AppSingleton.getInstance().hasToken()) {
            setVipActionBar(R.string.denounce_title, false)
        } else {
            setCommonActionBar(R.string.denounce_title)
        }

        // Rebuilds the menu for the new action bar, but onCreateOptionsMenu returns false, so no
        // options menu appears.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = false

    override fun onResumeUOL(resetTimePassed: Boolean) {
        super.onResumeUOL(resetTimePassed)

        handleActionBar()
    }

    private fun linkDenounceMPF() {
        // The URL is read from remote config at click time, so the latest loaded value is used.
        openBrowserInternal(AppSingleton.getInstance().remoteConfigBean.denounceConfigBean.mpfUrl)
    }

    private fun linkKnowHowVirtualCrimes() {
        openBrowserInternal(AppSingleton.getInstance().remoteConfigBean.denounceConfigBean.helpUrl)
    }

    private fun openBrowserInternal(url: String) {
        BrowserActivity.openBrowser(
                this,
                url,
                null,
                resources.getString(R.string.denounce_title),
                true,
                true,
                true
        )
    }
}
