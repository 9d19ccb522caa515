package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * An "offer", sent or received.
 */
data class OfferSenderBean(
    val room: String,
    val sender: String? = null,
    val offer: SDPTypeBean = SDPTypeBean()
) {
    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)

    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): OfferSenderBean =
            mapper.readValue(json.toString(), OfferSenderBean::class.java)
    }
}
