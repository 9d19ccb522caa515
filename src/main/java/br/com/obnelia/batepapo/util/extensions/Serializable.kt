/*
 * Writes the object as JSON text through the mapper, or null if that throws.
 */
package br.com.obnelia.batepapo.util.extensions

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.Serializable

fun Serializable.toJson(mapper: ObjectMapper): String? {
    return try {
        mapper.writeValueAsString(this)
    } catch (e: Exception) {
        null
    }
}
