package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * A "reconnecting" answer to "reconn": the status code (see BPMReconStatus) and its message.
 */
data class ReconnectReceivedBean(
    val room: String? = null,
    val status: Int = 0,
    val message: String? = null
) {
    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): ReconnectReceivedBean =
            mapper.readValue(json.toString(), ReconnectReceivedBean::class.java)
    }
}
