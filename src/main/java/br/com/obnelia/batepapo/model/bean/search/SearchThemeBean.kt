/*
 * Describes one theme found by a search, in the same shape as a room result. Its parent,
 * normalized id, user counts and order are all optional.
 */
package br.com.obnelia.batepapo.model.bean.search

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson maps nodeID, parentID and normalizedID to the JSON names nodeId, parentId and
 * normalized_id. Every nullable parameter defaults to null when a Kotlin caller omits it. Unlike
 * the room bean, it has no total user count and does not implement Serializable.
 */
data class SearchThemeBean
constructor(
    @field:JsonProperty(required = true)
    @get:JsonProperty(required = true)
    var name: String,
    @field:JsonProperty(required = true)
    @get:JsonProperty(required = true)
    val owner: String,
    @field:JsonProperty(required = true)
    @get:JsonProperty(required = true)
    val fqn: String,
    @field:JsonProperty(required = true)
    @get:JsonProperty(required = true)
    val type: String,
    @field:JsonProperty(required = true, value = "nodeId")
    @get:JsonProperty(required = true, value = "nodeId")
    val nodeID: Long,
    @field:JsonProperty(required = false, value = "parentId")
    @get:JsonProperty(required = false, value = "parentId")
    val parentID: Long? = null,
    @field:JsonProperty(required = false, value = "normalized_id")
    @get:JsonProperty(required = false, value = "normalized_id")
    val normalizedID: String? = null,
    val currentRegularUsers: Long? = null,
    val currentSubscribers: Long? = null,
    val order: Long? = null
)
