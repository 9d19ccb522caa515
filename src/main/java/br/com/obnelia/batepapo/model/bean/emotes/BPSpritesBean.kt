/*
 * Top-level Jackson wrapper; deserialization fails when the sprites object is missing.
 */
package br.com.obnelia.batepapo.model.bean.emotes

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class BPSpritesBean(
    @JsonProperty(required = true)
    val sprites: Sprites
): Serializable
