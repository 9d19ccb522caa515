/*
 * Callback for a chosen colour, passed as a string; the colour bottom sheet wraps it in a
 * ColorHandler.
 */
package br.com.obnelia.batepapo.view.nick

interface ColorSelectable {
    fun changeColorTo(colorRGB: String)
}
