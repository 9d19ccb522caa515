/*
 * Binds one geo session identifier, mapping the JSON key geoSessionId onto the Kotlin property
 * geoSessionID.
 */
package br.com.obnelia.batepapo.model.bean.geo

import com.fasterxml.jackson.annotation.JsonProperty

data class GeoSessionBean(
        @field:JsonProperty(required = true, value = "geoSessionId")
        @get:JsonProperty(required = true, value = "geoSessionId") val geoSessionID: String)
