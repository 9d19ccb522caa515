/*
 * An immutable, serializable value that pairs an emote name and URL with its frame count.
 */
package br.com.obnelia.old.batepapo.bean.config

import java.io.Serializable

data class EmoteBean(
    val name: String,
    val url: String,
    val frames: Int
) : Serializable
