/*
 * Guest limit for geo invites read from JSON, defaulting to 9, with an optional error title and
 * message that stay null when their keys are absent.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

data class GeoInviteConfigBean(
    @set:JsonSetter("geo-invites-limit")
    var maxNumberOfGuests: Int = 9,

    @set:JsonSetter("geo-invites-limit-exceeded-title")
    var errorTitle: String? = null,

    @set:JsonSetter("geo-invites-limit-exceeded-message")
    var errorMessage: String? = null
) : Serializable
