/*
 * Serializable Jackson record for one user found in a range search; every constructor property is
 * required in JSON.
 */
package br.com.obnelia.batepapo.model.bean.geo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class SearchGeoUserBean(
        @JsonProperty(required = true)
        val remotePort: Long,
        @JsonProperty(required = true)
        val timeAdded: Long,
        @JsonProperty(required = true)
        val nick: String,
        @JsonProperty(required = true)
        val id: String,
        @JsonProperty(required = true)
        val distance: Double,
        @JsonProperty(required = true)
        var range: Double
) : Serializable {

    //variables
    var isChecked = false
}
