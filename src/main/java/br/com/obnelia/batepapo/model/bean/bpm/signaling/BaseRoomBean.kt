package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * Any signalling event payload, read only for the room it names.
 */
data class BaseRoomBean(
    val room: String? = null
) {
    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): BaseRoomBean =
            mapper.readValue(json.toString(), BaseRoomBean::class.java)
    }
}
