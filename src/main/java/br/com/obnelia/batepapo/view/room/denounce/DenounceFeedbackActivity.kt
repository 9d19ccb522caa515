/*
 * Shows the confirmation screen reached after a report is accepted. It offers two links that open
 * pages in the in-app browser and a button that leaves the screen. Both link handlers read their
 * target address from the AppConfigBean held by UOLConfigManager at click time and pass it to
 * openBrowserInternal, which opens BrowserActivity titled with the report title. The finish button
 * and the system back key share one exit path, so both play the same slide-out animation.
 */
package br.com.obnelia.batepapo.view.room.denounce

import android.os.Bundle
import android.view.Menu
import android.view.View

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean
import br.com.obnelia.batepapo.utils.UtilsActionBar
import br.com.obnelia.batepapo.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.view.browser.BrowserActivity
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.widgets.textview.CustomTextView

class DenounceFeedbackActivity : ActionBarBaseActivity() {

    override fun getImageResId(): Int {
        return R.drawable.ic_uol_icon_background
    }

    override fun hasBadge(): Boolean {
        return false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_denounce_feedback)

        UtilsActionBar.setTitle(getString(R.string.denounce_title), this)
        // Up navigation is off here, unlike on the sender and terms screens, so the screen is left
        // only through the back key or the finish button.
        enableUpNavigation(false)

        val linkDenounceMPF = findViewById<CustomTextView>(R.id.denounce_feedback_link_do_denounce_mpf)
        linkDenounceMPF.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                linkDenounceMPF()
            }
        })

        val finishDenounceButton = findViewById<UOLButton>(R.id.denounce_feedback_finish_button)
        finishDenounceButton.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                comeBackToChatRoom()
            }
        })

        val linkKnowHowVirtualCrimes = findViewById<CustomTextView>(R.id.denounce_feedback_link_know_how_virtual_crimes)
        linkKnowHowVirtualCrimes.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                linkKnowHowVirtualCrimes()
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed so the reverse slide animation replaces the default
        // transition for the closing screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun linkDenounceMPF() {

        // The bean is fetched on every click rather than kept in a field, so the address reflects
        // whatever the manager holds at that moment; the cast throws if the manager returns null
        // or another type.
        val appBean = UOLConfigManager.getInstance().getBean(AppConfigBean::class.java) as AppConfigBean
        val url = appBean.denounceConfigBean.mpfUrl

        this.openBrowserInternal(url)
    }

    private fun linkKnowHowVirtualCrimes() {

        val appBean = UOLConfigManager.getInstance().getBean(AppConfigBean::class.java) as AppConfigBean
        val url = appBean.denounceConfigBean.helpUrl

        this.openBrowserInternal(url)
    }

    private fun openBrowserInternal(url: String) {

        BrowserActivity.openBrowser(
                this,
                url,
                null,
                resources.getString(R.string.denounce_title),
                true,
                true,
                true)
    }

    private fun comeBackToChatRoom() {
        // Delegates to onBackPressed instead of calling finish, so the button gets the same
        // animation as the back key.
        onBackPressed()
    }

    /**
     * Returning false keeps the options menu from being shown on this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean = false

    companion object {

        private const val TAG = "DenounceFeedbackAct"
    }
}
