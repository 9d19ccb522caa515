/*
 * Hosts the report form step and the captcha step in a single container. onCreate adds
 * DenounceDetailsFormFragment with the activity's extras. goToCaptcha then swaps in
 * DenounceSecurityFragment with the bundle the form supplies.
 */
package br.com.obnelia.batepapo.view.room.denounce

import android.os.Bundle
import android.view.Menu
import android.view.View

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.utils.UtilsActionBar
import br.com.obnelia.batepapo.view.ActionBarBaseActivity

class DenounceSenderActivity : ActionBarBaseActivity(), FragmentInterface {

    override fun getImageResId(): Int {
        return R.drawable.ic_uol_icon_background
    }

    override fun hasBadge(): Boolean {
        return false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_denounce_sender)

        UtilsActionBar.setTitle(getString(R.string.denounce_title), this)
        enableUpNavigation(true)

        // Setup is skipped when the layout has no container; on recreation the fragment manager
        // restores the existing fragment, and adding another would stack a duplicate.
        if (findView(R.id.fragment_container) != null) {
            if (savedInstanceState != null) {
                return
            }

            val detailFragment = DenounceDetailsFormFragment()
            detailFragment.arguments = this.intent.extras
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, detailFragment).commit()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun goToCaptcha(bundle: Bundle) {
        changeFragment(bundle)
    }

    fun changeFragment(bundle: Bundle) {
        val fragment = DenounceSecurityFragment()
        fragment.arguments = bundle

        // Adding the swap to the back stack lets the back key return from the captcha step to the
        // form instead of closing the activity.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()
    }

    private fun findView(res: Int): View? {
        return this.findViewById(res) as View?
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = false
}
