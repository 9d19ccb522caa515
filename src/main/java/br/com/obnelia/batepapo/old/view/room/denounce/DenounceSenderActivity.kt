/*
 * Hosts the report form steps in fragment_container. On first creation it adds
 * DenounceDetailsFormFragment, with the intent extras as its arguments. When goToCaptcha is called
 * through FragmentInterface, the form is swapped for DenounceSecurityFragment with the given
 * bundle. The swap goes on the back stack, so back returns to the form. The action bar is restyled
 * on each onResumeUOL, based on whether a token is held.
 */
package br.com.obnelia.batepapo.old.view.room.denounce

import android.os.Bundle
import android.view.Menu
import android.view.View

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.util.extensions.setCommonActionBar
import br.com.obnelia.batepapo.util.extensions.setVipActionBar
import br.com.obnelia.old.batepapo.utils.UtilsActionBar

class DenounceSenderActivity : ActionBarBaseActivity(), FragmentInterface {

    public override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_denounce_sender)

         UtilsActionBar.setTitle(getString(R.string.denounce_title), this)

        enableUpNavigation(true)

        // Fragments are added only when the layout has the container.
        if (findView(R.id.fragment_container) != null) {
            // After recreation the fragment manager restores its fragments itself, so adding one
            // here again would stack a duplicate.
            if (savedInstanceState != null) {
                return
            }

            val caseOfFeedbackFragment = DenounceDetailsFormFragment()
            // Forwards the extras this activity was started with, such as those passed on from the
            // terms screen.
            caseOfFeedbackFragment.arguments = intent.extras

            supportFragmentManager.beginTransaction().add(R.id.fragment_container, caseOfFeedbackFragment).commit()
        }
    }

    private fun handleActionBar() {
        if (AppSingleton.getInstance().hasToken()) {
            setVipActionBar(R.string.denounce_title, false)
        } else {
            setCommonActionBar(R.string.denounce_title)
        }

        invalidateOptionsMenu()
    }

    private fun findView(res: Int): View? {
        return findViewById(res)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = false

    override fun onResumeUOL(resetTimePassed: Boolean) {
        super.onResumeUOL(resetTimePassed)

        handleActionBar()
    }

    override fun goToCaptcha(bundle: Bundle) {
        changeFragment(bundle)
    }

    private fun changeFragment(bundle: Bundle) {
        val newFragment = DenounceSecurityFragment()
        newFragment.arguments = bundle

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, newFragment)
        // Lets back pop the captcha step and show the form again, instead of finishing the
        // activity.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    override fun getImageResId(): Int = 0

    override fun hasBadge(): Boolean = false

}
