package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * A "userMessage" relayed by the server, ours or the other user's.
 */
data class UserMessageReceivedBean(
    val room: String? = null,
    val sender: String? = null,
    val body: BodyTextBean = BodyTextBean(),
    val info: MessageInfoBean = MessageInfoBean()
) {
    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): UserMessageReceivedBean =
            mapper.readValue(json.toString(), UserMessageReceivedBean::class.java)
    }
}
