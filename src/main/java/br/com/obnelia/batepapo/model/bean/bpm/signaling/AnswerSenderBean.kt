package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * An "answer", sent or received.
 */
data class AnswerSenderBean(
    val room: String,
    val sender: String? = null,
    val answer: SDPTypeBean = SDPTypeBean()
) {
    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)

    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): AnswerSenderBean =
            mapper.readValue(json.toString(), AnswerSenderBean::class.java)
    }
}
