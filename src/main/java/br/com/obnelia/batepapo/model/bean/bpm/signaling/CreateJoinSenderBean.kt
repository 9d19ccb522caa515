package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Payload of "createOrJoin": the BPM room token and the nick entering the room.
 */
data class CreateJoinSenderBean(
    val token: String,
    val sender: String
) {
    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)
}
