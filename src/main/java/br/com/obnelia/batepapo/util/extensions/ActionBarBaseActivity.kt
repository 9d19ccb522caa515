/*
 * Two toolbar looks for ActionBarBaseActivity share the same toolbar. The common look has a white
 * background, a gray title, no logo and a black back arrow. The VIP look has a yellow background,
 * a white title, an optional VIP logo and a white back arrow. The resource-id overloads only
 * resolve the string and delegate.
 */
package br.com.obnelia.batepapo.util.extensions

import android.graphics.Color
import android.graphics.PorterDuff
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity

fun ActionBarBaseActivity.setCommonActionBar(@StringRes title: Int) {
    setCommonActionBar(getString(title))
}

fun ActionBarBaseActivity.setVipActionBar(@StringRes title: Int, showVipIcon: Boolean = true) {
    setVipActionBar(getString(title), showVipIcon)
}

fun ActionBarBaseActivity.setCommonActionBar(title: String) {
    with(toolbar) {
        this.title = title
        // Clears any logo a previous VIP styling set, since both looks reuse one toolbar.
        setLogo(null)
        setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.action_bar_background_white))
        setTitleTextColor(ContextCompat.getColor(applicationContext, R.color.action_bar_title_gray))
        navigationIcon?.setColorFilter(ContextCompat.getColor(applicationContext, R.color.black), PorterDuff.Mode.SRC_ATOP)
    }
}

fun ActionBarBaseActivity.setVipActionBar(title: String, showVipIcon: Boolean = true) {
    with(toolbar) {
        this.title = title
        // With showVipIcon false the current logo is left as it is, not cleared.
        if (showVipIcon) setLogo(R.drawable.actionbar_vip_logo)
        setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.new_yellow_2))
        setTitleTextColor(Color.WHITE)
        navigationIcon?.setColorFilter(ContextCompat.getColor(applicationContext, R.color.white), PorterDuff.Mode.SRC_ATOP)
    }
}
