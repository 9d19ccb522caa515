package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * Signalling payload naming a room and the nick that sends the event (join, quit, media, credential and turn requests).
 */
data class UserSenderBean(
    val room: String? = null,
    val sender: String? = null
) {
    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)

    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): UserSenderBean =
            mapper.readValue(json.toString(), UserSenderBean::class.java)
    }
}
