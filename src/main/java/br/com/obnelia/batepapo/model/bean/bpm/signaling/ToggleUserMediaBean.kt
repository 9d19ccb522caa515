package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Payload of "toggleUserMedia": this nick turned its audio or video on or off; broadcast asks the server to tell the other user.
 */
data class ToggleUserMediaBean(
    val room: String,
    val sender: String,
    val media: String,
    val status: Boolean,
    val broadcast: Boolean
) {
    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)
}
