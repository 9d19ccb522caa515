package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * A "candidate", sent or received.
 */
data class CandidateSenderBean(
    val room: String,
    val sender: String? = null,
    val candidate: CandidateBean
) {
    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)

    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): CandidateSenderBean =
            mapper.readValue(json.toString(), CandidateSenderBean::class.java)
    }
}
