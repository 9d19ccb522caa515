package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * A "toggleOtherUserMedia": the other user turned its audio or video on or off.
 */
data class ToggleOtherUserMediaBean(
    val room: String? = null,
    val sender: String? = null,
    val media: String? = null,
    val status: Boolean = false
) {
    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): ToggleOtherUserMediaBean =
            mapper.readValue(json.toString(), ToggleOtherUserMediaBean::class.java)
    }
}
