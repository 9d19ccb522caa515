package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Payload of "reconn": asks the server to take this device back into a room after the signalling
 * socket reconnected. idEmit is set just before sending; the "reconnecting" answer echoes it.
 */
data class ReconnRoomBean(
    val room: String,
    val token: String?
) {
    var idEmit: Long = 0

    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)
}
