/*
 * Reads the whole body as text and maps it to T, giving null on any failure.
 */
package br.com.obnelia.batepapo.util.extensions

import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.ResponseBody

inline fun <reified T> ResponseBody.fromJson(mapper: ObjectMapper): T? {
    return try {
        mapper.readerFor(T::class.java).readValue<T>(string())
    } catch (e: Exception) {
        null
    }
}
