/*
 * Groups the emote container's login prompt (background, title and button) so callers can show or
 * hide it together, attach the button's click handler and prefix the title with a user name.
 */
package br.com.obnelia.batepapo.view.emoticon

import android.view.View
import android.widget.TextView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.utils.Utils

class UILoginControl(val view: View) {

    private val background: View = view.findViewById(R.id.emoteContainerBackground)
    private val title: TextView = view.findViewById(R.id.emoteContainerTitle)
    private val button: View = view.findViewById(R.id.emoteContainerButton)

    fun visibleItems(enable: Boolean) {
        val items = arrayOf(background, title, button)
        if (enable)
            Utils.updateVisibility(items, null, null)
        else
            Utils.updateVisibility(null, null, items)
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        button.setOnClickListener(listener)
    }

    fun titleText(userName: String) {
        // Prepends to the current text, so repeated calls stack prefixes: "Sign in" becomes
        // "guest: Sign in", then "guest: guest: Sign in".
        title.text = "$userName: ${title.text}"
    }
}
