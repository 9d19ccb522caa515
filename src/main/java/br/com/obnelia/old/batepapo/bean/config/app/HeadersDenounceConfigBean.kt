/*
 * Collects arbitrary JSON properties as header name/value pairs: Jackson routes each property into
 * add, keeping insertion order.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonAnySetter
import java.io.Serializable

class HeadersDenounceConfigBean : Serializable {
    private var mapHeaders: MutableMap<String, String> = LinkedHashMap()

    /**
     * A repeated key replaces the value but keeps its first position in the map.
     */
    @JsonAnySetter
    fun add(key: String, value: String) {
        mapHeaders[key] = value
    }

    fun getMapHeaders(): MutableMap<String, String> {
        return mapHeaders
    }

    fun setMapHeaders(mapHeaders: MutableMap<String, String>) {
        this.mapHeaders = mapHeaders
    }
}
