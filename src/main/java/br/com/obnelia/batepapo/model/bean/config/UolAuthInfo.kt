/*
 * Holds client credentials and redirect URIs nested under the "uol" key of
 * SocialManagerConfigBean; each hyphenated key binds through its setter, and absent keys stay
 * null.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

data class UolAuthInfo(
        @set:JsonSetter("client-id")
        var clientId: String? = null,
        @set:JsonSetter("client-secret")
        var clientSecret: String? = null,
        @set:JsonSetter("redirect-uri")
        var redirectUri: String? = null,
        @set:JsonSetter("logout-redirect-uri")
        var logoutRedirectUri: String? = null
) : Serializable
