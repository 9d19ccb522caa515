/*
 * Serializable request body with three string fields, turned into JSON through a caller-supplied
 * Jackson ObjectMapper.
 */
package br.com.obnelia.batepapo.model.bean.bpm

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.Serializable

data class CredentialRequestBody(
    @JsonProperty(required = true)
    val id: String,

    @JsonProperty(required = true)
    val i: String,

    @JsonProperty(required = true)
    val u: String?
) : Serializable {
    /**
     * The mapper's own configuration decides the output, such as how the nullable u is written.
     */
    fun toJson(mapper: ObjectMapper): String {
        return mapper.writeValueAsString(this)
    }
}
