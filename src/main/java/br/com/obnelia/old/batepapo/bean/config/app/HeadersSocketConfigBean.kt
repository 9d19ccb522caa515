/*
 * Works like the denounce headers bean: Jackson sends every JSON property to add, building an
 * insertion-ordered string map.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonAnySetter
import java.io.Serializable

class HeadersSocketConfigBean : Serializable {
    private var mapHeaders: MutableMap<String, String> = LinkedHashMap()

    @JsonAnySetter
    fun add(key: String, value: String) {
        mapHeaders[key] = value
    }

    /**
     * Returns the stored map itself, so caller edits change this bean.
     */
    fun getMapHeaders(): MutableMap<String, String> {
        return mapHeaders
    }

    fun setMapHeaders(mapHeaders: MutableMap<String, String>) {
        this.mapHeaders = mapHeaders
    }

}
