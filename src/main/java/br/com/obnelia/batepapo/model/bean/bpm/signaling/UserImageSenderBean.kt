package br.com.obnelia.batepapo.model.bean.bpm.signaling

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Payload of "imageup" / "imagedown": the tag of an uploaded photo.
 */
data class UserImageSenderBean(
    val room: String,
    val sender: String,
    val img: String
) {
    fun toJson(mapper: ObjectMapper): String = mapper.writeValueAsString(this)
}
