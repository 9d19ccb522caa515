package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * A "blocked_message_blacklist": the server refused a message; message is the text to show.
 */
data class BlacklistMessageReceivedBean(
    val room: String? = null,
    val message: String = ""
) {
    companion object {
        /** Null when the text is JSON null. */
        fun fromJson(json: String, mapper: ObjectMapper): BlacklistMessageReceivedBean? =
            mapper.readValue(json, BlacklistMessageReceivedBean::class.java)
    }
}
