package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Payload of "userMessage" sent by this nick.
 */
data class UserMessageSenderBean(
    val room: String,
    val sender: String,
    val body: BodyTextBean
) {
    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)
}
