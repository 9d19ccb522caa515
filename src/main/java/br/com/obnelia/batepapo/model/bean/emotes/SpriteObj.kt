/*
 * One entry of the sprites list, with a required name and frame count.
 */
package br.com.obnelia.batepapo.model.bean.emotes

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * The 24-frame default applies when built in Kotlin without frames.
 */
data class SpriteObj(
    @JsonProperty(required = true)
    val name: String,

    @JsonProperty(required = true)
    val frames: Int = 24
): Serializable
