/*
 * Serializable emote value; unlike the sprite beans, it carries no Jackson annotations.
 */
package br.com.obnelia.batepapo.model.bean.emotes

import java.io.Serializable

data class EmoteBean(
    val name: String,
    val url: String,
    val frames: Int
): Serializable
