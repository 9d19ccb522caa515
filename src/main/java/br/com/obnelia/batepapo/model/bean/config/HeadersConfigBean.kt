/*
 * Jackson calls add for each JSON property that has no other mapping, collecting it into
 * mapHeaders; a repeated key replaces the earlier value.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonAnySetter
import java.io.Serializable

class HeadersConfigBean : Serializable {

    var mapHeaders = mutableMapOf<String, String>()

    @JsonAnySetter
    fun add(key: String, value: String) {
        mapHeaders[key] = value
    }
}
