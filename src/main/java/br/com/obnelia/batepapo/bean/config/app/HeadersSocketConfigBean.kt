/*
 * Each key/value pair in the socket headers JSON object lands in mapHeaders through the
 * any-setter; the last duplicate wins.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonAnySetter

import java.io.Serializable

class HeadersSocketConfigBean : Serializable {
    var mapHeaders = mutableMapOf<String, String>()

    @JsonAnySetter
    fun add(key: String, value: String) {
        mapHeaders[key] = value
    }
}
