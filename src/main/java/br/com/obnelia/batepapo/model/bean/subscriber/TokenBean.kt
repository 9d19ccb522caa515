/*
 * Wraps a token string and writes the bean as JSON through the caller's ObjectMapper.
 */
package br.com.obnelia.batepapo.model.bean.subscriber

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.Serializable

data class TokenBean (val token: String) : Serializable {
    fun toJson(mapper: ObjectMapper) = mapper.writeValueAsString(this)
}
