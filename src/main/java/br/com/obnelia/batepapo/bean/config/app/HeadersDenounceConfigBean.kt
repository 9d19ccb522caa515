/*
 * Collects every property of the headers JSON object into mapHeaders via the any-setter; a later
 * duplicate key overwrites the earlier one.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonAnySetter

import java.io.Serializable

class HeadersDenounceConfigBean : Serializable {
    var mapHeaders = mutableMapOf<String, String>()

    @JsonAnySetter
    fun add(key: String, value: String) {
        mapHeaders[key] = value
    }
}
