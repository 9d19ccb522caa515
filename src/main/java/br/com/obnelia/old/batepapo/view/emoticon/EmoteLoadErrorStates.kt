/*
 * Names the three looks that UIEmoteErrorControl.visibleItems can give the emote load error panel.
 */
package br.com.obnelia.old.batepapo.view.emoticon

enum class EmoteLoadErrorStates {
    SHOW_AND_NOT_LOAD,
    SHOW_AND_LOAD,
    HIDE
}
