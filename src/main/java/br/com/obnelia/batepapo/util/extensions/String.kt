/*
 * String helpers for placeholder replacement, JSON parsing and regex group extraction.
 */
package br.com.obnelia.batepapo.util.extensions

import com.fasterxml.jackson.databind.ObjectMapper
import java.util.regex.Pattern

fun String.replaceParam(param: String, toValue: String?): String {
    // A null value erases the placeholder, e.g. "a [id] b" becomes "a  b".
    return replace("[$param]", toValue ?: "", false)
}

fun <T> String.toJson(mapper: ObjectMapper, type: Class<T>): T? {
    return try {
        // Parses this text as JSON into type; any failure yields null.
        mapper.readerFor(type).readValue<T>(this)
    } catch (e: Exception) {
        null
    }
}

fun String.getMatchersRegex(regex: String, groupIndex: Int): String? {
    val matcher = Pattern.compile(regex).matcher(this)
    // existe a expressão?
    if (matcher.find()) {
        // Only the first match is used.
        return matcher.group(groupIndex)
    }
    return null
}
