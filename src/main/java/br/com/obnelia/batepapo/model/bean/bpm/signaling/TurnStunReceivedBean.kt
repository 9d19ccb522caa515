package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * A "turn" answer: the ICE servers for a room.
 */
data class TurnStunReceivedBean(
    val room: String? = null,
    val servers: TurnStunServersBean = TurnStunServersBean()
) {
    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): TurnStunReceivedBean =
            mapper.readValue(json.toString(), TurnStunReceivedBean::class.java)
    }
}
