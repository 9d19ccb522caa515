/*
 * Switches the emote load error panel between three looks: the error with a spinner, the error
 * with a reload button, or nothing at all. The five child views are looked up once from the given
 * root. visibleItems applies an EmoteLoadErrorStates value to them.
 */
package br.com.obnelia.old.batepapo.view.emoticon

import android.view.View

import br.com.obnelia.old.batepapo.R
import br.com.obnelia.old.batepapo.utils.extensions.gone
import br.com.obnelia.old.batepapo.utils.extensions.invisible
import br.com.obnelia.old.batepapo.utils.extensions.visible

class UIEmoteErrorControl(val view: View) {

    private val emoteLoadErrorBackground = view.findViewById<View>(R.id.emoteLoadError)
    private val reloadButton = view.findViewById<View>(R.id.emoteLoadErrorButton)
    private val text = view.findViewById<View>(R.id.emoteLoadErrorText)
    private val image = view.findViewById<View>(R.id.emoteLoadErrorImage)
    private val progressBar = view.findViewById<View>(R.id.emoteLoadErrorReloadIndicator)

    fun visibleItems(state: EmoteLoadErrorStates) {
        val itemsToShow = listOf<View>(emoteLoadErrorBackground, image, text, reloadButton)
        val itemsToVisibleInvisible = listOf<View>(progressBar)

        // Resets the spinner first, so every call starts from the same state before the branch
        // overrides it.
        progressBar.invisible()
        when(state) {
            EmoteLoadErrorStates.SHOW_AND_LOAD -> {
                itemsToShow.onEach {
                    it.visible()
                }
                progressBar.visible()
                // Runs after the loop, so it overrides the visible() just applied to reloadButton
                // and leaves the spinner in its place while reloading.
                reloadButton.invisible()
            }
            EmoteLoadErrorStates.SHOW_AND_NOT_LOAD -> {
                itemsToShow.onEach {
                    it.visible()
                }
                progressBar.invisible()
            }
            EmoteLoadErrorStates.HIDE -> {
                // In this branch the spinner and every panel view are set gone rather than
                // invisible.
                progressBar.gone()
                itemsToShow.onEach {
                    it.gone()
                }
            }
        }
    }

}
