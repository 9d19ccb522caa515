/*
 * Serializable invitation data naming a room together with the i and u fields, all marked as
 * required Jackson properties.
 */
package br.com.obnelia.batepapo.model.bean.bpm

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class InvitationBean(
    @JsonProperty(required = true)
    val room: String,
    @JsonProperty(required = true)
    val i: String,
    @JsonProperty(required = true)
    val u: String?
) : Serializable
