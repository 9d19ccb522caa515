/*
 * Holds the list of invitations bound from JSON, with the invitation property marked required on
 * both field and getter.
 */
package br.com.obnelia.batepapo.model.bean.geo

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class GeoInviteBean(
        @field:JsonProperty(required = true) @get:JsonProperty(required = true) val invitation: List<InvitationBean>) : Serializable
