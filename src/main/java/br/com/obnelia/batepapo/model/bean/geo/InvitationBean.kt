/*
 * Describes one invitation: how many guests, the message, the target room, and the sender with its
 * identifier read from the JSON key senderId; every constructor property is marked required.
 */
package br.com.obnelia.batepapo.model.bean.geo

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class InvitationBean(
        @field:JsonProperty(required = true) @get:JsonProperty(required = true) val guestsCount: Long,
        @field:JsonProperty(required = true) @get:JsonProperty(required = true) val message: String,
        @field:JsonProperty(required = true) @get:JsonProperty(required = true) val room: InvitationRoomBean,
        @field:JsonProperty(required = true, value = "senderId")
        @get:JsonProperty(required = true, value = "senderId") val senderID: String,
        @field:JsonProperty(required = true) @get:JsonProperty(required = true) val sender: String) : Serializable {
    /**
     * Declared in the body, so it is left out of the generated equals, hashCode, toString and
     * copy, and starts false on every instance, copies included.
     */
    var isBlocked: Boolean = false
}
