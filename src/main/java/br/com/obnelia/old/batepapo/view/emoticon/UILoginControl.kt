/*
 * Drives the emote container panel offered for login and purchase. It finds the background, title,
 * buy and login buttons, and the divider and buy sections once from the given root. init fills the
 * title from an HTML string resource, and titleText then prefixes it with a user name. The two
 * setters attach click listeners, and visibleItems routes the views to Utils.updateVisibility.
 */
package br.com.obnelia.old.batepapo.view.emoticon

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.TextView

import br.com.obnelia.old.batepapo.R
import br.com.obnelia.old.batepapo.utils.Utils

class UILoginControl(val view: View) {
    private val background = view.findViewById<View>(R.id.emoteContainerBackground)

    private val buyTitle = view.findViewById<TextView>(R.id.emoteContainerBuyTitle)
    private val buyButton = view.findViewById<View>(R.id.emoteContainerBuyButton)
    private val loginButton = view.findViewById<View>(R.id.emoteContainerLoginButton)

    private val dividerContainer = view.findViewById<View>(R.id.emoteContainerDivider)
    private val buyContainer = view.findViewById<View>(R.id.emoteContainerBuy)

    /**
     * API 24 and later pass FROM_HTML_MODE_COMPACT; older versions use the single-argument
     * Html.fromHtml.
     */
    private fun getSpannedText(text: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(text)
        }
    }

    fun init() {
        // String.format gets no arguments here, so it only processes escape sequences such as %%
        // in the resource before the HTML parse.
        val buyTitleText = String.format(buyTitle.context.getString(R.string.emoteContainerBuyTitle))

        buyTitle.text = getSpannedText(buyTitleText)
    }


    fun setBuyOnClickListener(listener: View.OnClickListener) {
        buyButton.setOnClickListener(listener)
    }

    fun setLoginOnClickListener(listener: View.OnClickListener) {
        loginButton.setOnClickListener(listener)
    }

    fun titleText(userName: String) {
        // Reads the current title, so init should run first. Each call adds another prefix: name x
        // turns "T" into "x: T". The string template also keeps only the plain text, so any HTML
        // styling is dropped.
        val text = buyTitle.text
        buyTitle.text = "$userName: $text"
    }

    fun visibleItems(enable: Boolean, inAppEnabled: Boolean) {
        val itemsToShow = arrayOf<View>(background)
        val itemsToHide = arrayOf<View>(dividerContainer, buyContainer)

        // enable puts the background array in the first argument of updateVisibility, and
        // otherwise in the third. inAppEnabled does the same for the divider and buy sections,
        // which are touched only when enable is true.
        if (enable){
            Utils.updateVisibility(itemsToShow, null, null)

            if (inAppEnabled) {
                Utils.updateVisibility(itemsToHide, null, null)
            } else {
                Utils.updateVisibility(null, null,  itemsToHide)
            }
        } else {
            Utils.updateVisibility(null, null,  itemsToShow)
        }
    }
}
