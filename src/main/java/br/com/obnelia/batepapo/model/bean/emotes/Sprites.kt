/*
 * Sprite collection read from JSON: a required base URL under key base_url and the required list
 * of sprite entries.
 */
package br.com.obnelia.batepapo.model.bean.emotes

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class Sprites(
    @JsonProperty(value = "base_url", required = true)
    val baseUrl: String,
    @JsonProperty(required = true)
    val list: List<SpriteObj>
): Serializable
