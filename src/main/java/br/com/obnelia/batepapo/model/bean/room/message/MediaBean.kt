/*
 * One media attachment of a message; Jackson requires id and originalContentURL, while mediaType
 * may be absent.
 */
package br.com.obnelia.batepapo.model.bean.room.message

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class MediaBean(
    @JsonProperty(required = true)
    val id: Int,
    @JsonProperty(required = true)
    val originalContentURL: String,
    val mediaType: String? = null
) : Serializable
