/*
 * Contract for objects that can switch to a color given as an RGB string.
 */
package br.com.obnelia.batepapo.old.model.business.nick

public interface ColorSelectable {

  fun changeColorTo(colorRGB: String)

}
