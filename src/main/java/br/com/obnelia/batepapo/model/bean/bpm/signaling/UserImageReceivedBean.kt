package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject

/**
 * An "imageup" or "imagedown" relayed by the server; secret carries the photo's key and IV as "key:iv".
 */
data class UserImageReceivedBean(
    val room: String = "",
    val sender: String? = null,
    val img: String = "",
    val secret: String? = null,
    val info: MessageInfoBean = MessageInfoBean()
) {
    companion object {
        fun fromJson(json: JSONObject, mapper: ObjectMapper): UserImageReceivedBean =
            mapper.readValue(json.toString(), UserImageReceivedBean::class.java)
    }
}
