/*
 * Maps an error JSON body with code and message fields onto ErrorResource; fromJson delegates to
 * the caller's Jackson mapper, and that mapper's exceptions propagate unchanged on malformed
 * input.
 */
package br.com.obnelia.batepapo.old.bean.billing

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

class ErrorResource(
        @JsonProperty(required = true)
        val code: Int,
        @JsonProperty(required = true)
        val message: String? = null
) {
    companion object {
        fun fromJson(json: String, mapper: ObjectMapper): ErrorResource {
            return mapper.readValue(json, object : TypeReference<ErrorResource>() {})
        }
    }
}
