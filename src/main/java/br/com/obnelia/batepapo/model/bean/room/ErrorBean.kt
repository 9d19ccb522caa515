/*
 * Reads an error payload that carries a message and a numeric code, both marked as required for
 * Jackson.
 */
package br.com.obnelia.batepapo.model.bean.room

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.Serializable

data class ErrorBean(@JsonProperty(required = true) val errorMessage: String,
                     @JsonProperty(required = true) val errorCode: Long) : Serializable {

    companion object {
        /**
         * Any exception while reading, such as malformed JSON or a missing field, yields null
         * rather than propagating to the caller.
         */
        fun fromJson(json: String,
                     mapper: ObjectMapper): ErrorBean? {

            return try {
                mapper.readerFor(ErrorBean::class.java).readValue(json)
            }
            catch (e: Exception) { null }
        }
    }
}
