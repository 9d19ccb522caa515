/*
 * Serializable Jackson record pairing a range band, rangeMin to rangeMax, with its users; all
 * three JSON properties are required.
 */
package br.com.obnelia.batepapo.model.bean.geo

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class SearchGeoBean(
        @JsonProperty(required = true)
        val rangeMin: Double,
        @JsonProperty(required = true)
        val rangeMax: Double,
        @JsonProperty(required = true)
        val userList: List<SearchGeoUserBean>
) : Serializable
