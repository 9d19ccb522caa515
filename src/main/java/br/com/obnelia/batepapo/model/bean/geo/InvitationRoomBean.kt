/*
 * Identifies the room an invitation points to: only nodeID, read from the JSON key nodeId, is
 * required, while name, owner, type, counts and order default to null, so readers must handle
 * their absence.
 */
package br.com.obnelia.batepapo.model.bean.geo

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class InvitationRoomBean(
        @field:JsonProperty(required = true, value = "nodeId")
        @get:JsonProperty(required = true, value = "nodeId") val nodeID: Int,
        val name: String? = null,
        val owner: String? = null,
        val fqn: String? = null,
        val type: String? = null,
        val parentId: Long? = null,
        val currentRegularUsers: Long? = null,
        val currentSubscribers: Long? = null,
        val order: Long? = null) : Serializable
