/*
 * Describes one room found by a search, read from and written to JSON through Jackson. Several
 * properties map to JSON names that differ from their Kotlin names. The class implements
 * Serializable and derives a combined user count.
 */
package br.com.obnelia.batepapo.model.bean.search

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class SearchRoomBean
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
        val parentID: Long,
        val currentRegularUsers: Long,
        val currentSubscribers: Long,
        val order: Long? = null,
        @field:JsonProperty(required = false, value = "normalized_id")
        @get:JsonProperty(required = false, value = "normalized_id")
        val normalizedID: String? = null)
    : Serializable {
    // Computed from the two counts on each read rather than stored, so for 3 regular users and 5
    // subscribers it returns 8.
    val totalUsers
        get() = currentRegularUsers + currentSubscribers
}
