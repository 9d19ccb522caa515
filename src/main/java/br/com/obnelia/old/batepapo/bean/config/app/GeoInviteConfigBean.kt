/*
 * The geo invite guest limit, plus the error title and message for exceeding it. When their keys
 * are absent, the text fields stay null and the limit stays 0.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class GeoInviteConfigBean : Serializable {

    @set:JsonSetter("geo-invites-limit-exceeded-message")
    var errorMessage: String? = null

    @set:JsonSetter("geo-invites-limit-exceeded-title")
    var errorTitle: String? = null

    @set:JsonSetter("geo-invites-limit")
    var maxNumberOfGuests: Int = 0
}
