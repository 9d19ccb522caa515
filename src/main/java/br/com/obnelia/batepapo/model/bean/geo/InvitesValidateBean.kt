/*
 * Pairs a required active flag with a required node identifier read from the JSON key nodeId, held
 * here as a Long.
 */
package br.com.obnelia.batepapo.model.bean.geo

import com.fasterxml.jackson.annotation.JsonProperty

data class InvitesValidateBean(
        @field:JsonProperty(required = true) @get:JsonProperty(required = true) val active: Boolean,
        @field:JsonProperty(required = true, value = "nodeId")
        @get:JsonProperty(required = true, value = "nodeId") val nodeID: Long)
