/*
 * Three constants with no attached data or behavior.
 */
package br.com.obnelia.batepapo.view.emoticon

enum class EmoteLoadErrorStates {
    SHOW_AND_NOT_LOAD,
    SHOW_AND_LOAD,
    HIDE
}
