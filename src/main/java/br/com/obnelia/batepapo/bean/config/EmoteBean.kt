/*
 * Immutable, serializable emote record: name, url and frame count.
 */
package br.com.obnelia.batepapo.bean.config

import java.io.Serializable

data class EmoteBean(val name: String, val url: String, val frames: Int) : Serializable
