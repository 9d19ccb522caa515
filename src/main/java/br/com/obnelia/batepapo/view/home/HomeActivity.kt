/*
 * Shows the home screen with the sample_home_activity layout, with up navigation turned off and a
 * black back arrow set as the action bar collapse icon. It also reports a badge and passes 0 as
 * the image resource.
 */
package br.com.obnelia.batepapo.view.home

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import androidx.core.content.ContextCompat
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import org.koin.core.KoinComponent

class HomeActivity: ActionBarBaseActivity(), KoinComponent {

    override fun getImageResId(): Int {
       return 0
    }

    override fun hasBadge() = true

    // Set the collapsing icon color
    private fun setActionBarCollapseIcon(){

        // mutate() gives this drawable its own state, so the black tint does not spread to other
        // uses of the shared back-arrow drawable.
        val upArrow = ContextCompat.getDrawable(this,androidx.appcompat.R.drawable.abc_ic_ab_back_material)!!
            .mutate()
        upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)

        setActionBarCollapseIcon(upArrow)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.sample_home_activity)
        enableUpNavigation(false)
        setActionBarCollapseIcon()
    }
}
