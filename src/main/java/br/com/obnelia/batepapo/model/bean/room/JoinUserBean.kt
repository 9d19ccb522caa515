/*
 * Describes a joining user: nick and blacklisted are marked required for Jackson on both field and
 * getter, while deviceType is optional and defaults to null.
 */
package br.com.obnelia.batepapo.model.bean.room

import com.fasterxml.jackson.annotation.JsonProperty

data class JoinUserBean constructor(
    @field:JsonProperty(required = true)
    @get:JsonProperty(required = true)
    val nick: String,
    @field:JsonProperty(required = true)
    @get:JsonProperty(required = true)
    val blacklisted: Boolean,
    val deviceType: String? = null
)
