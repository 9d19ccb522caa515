package br.com.obnelia.batepapo.util.extensions

import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.ResponseBody

fun ResponseBody.fromJson(mapper: ObjectMapper): ErrorBean? {
    return try {
        // string() consumes the body; any read or parse failure gives null.
        mapper.readerFor(ErrorBean::class.java).readValue<ErrorBean>(string())
    } catch (e: Exception) {
        null
    }
}
