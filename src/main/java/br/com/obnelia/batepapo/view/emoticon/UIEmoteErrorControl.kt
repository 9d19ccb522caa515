/*
 * Switches the emote load-error overlay between three states by toggling its background, image,
 * text, reload button and progress indicator. SHOW_AND_LOAD shows the message with the indicator
 * in place of the button. SHOW_AND_NOT_LOAD shows the message with the button. HIDE applies gone
 * to all five views.
 */
package br.com.obnelia.batepapo.view.emoticon

import android.view.View

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.utils.extensions.gone
import br.com.obnelia.batepapo.utils.extensions.invisible
import br.com.obnelia.batepapo.utils.extensions.visible

class UIEmoteErrorControl(val view: View) {

    private val emoteLoadErrorBackground: View= view.findViewById(R.id.emoteLoadError)
    private val reloadButton: View = view.findViewById(R.id.emoteLoadErrorButton)
    private val text: View = view.findViewById(R.id.emoteLoadErrorText)
    private val image: View = view.findViewById(R.id.emoteLoadErrorImage)
    private val progressBar: View = view.findViewById(R.id.emoteLoadErrorReloadIndicator)


    fun visibleItems(state: EmoteLoadErrorStates) {
        val visibleItems : Array<View> = arrayOf(emoteLoadErrorBackground,image, text,reloadButton)
        val invisibleItems : Array<View?> = arrayOf(progressBar)
        // Reset first; every branch then sets the indicator again, and only SHOW_AND_LOAD leaves
        // it visible.
        progressBar.invisible()
        when(state){
            EmoteLoadErrorStates.SHOW_AND_LOAD ->{
                visibleItems.forEach { it.visible() }
                progressBar.visible()
                // Of the four message views, only the button is switched off in this state,
                // leaving the indicator in its place.
                reloadButton.invisible()
            }

            EmoteLoadErrorStates.SHOW_AND_NOT_LOAD -> {
                visibleItems.forEach { it.visible() }
                progressBar.invisible()
            }

            EmoteLoadErrorStates.HIDE -> {
                progressBar.gone()
                visibleItems.forEach { it.gone() }
            }
        }
    }
}
