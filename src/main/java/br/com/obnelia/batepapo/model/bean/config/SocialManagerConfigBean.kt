/*
 * Holds social-login settings, with each @set:JsonSetter binding a hyphenated config key to a
 * property's setter; the nested UolAuthInfo and UolAuthProxy objects come from the "uol" and
 * "uol-oauth-proxy" keys.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable
import java.util.HashMap

/**
 * A key missing from the input keeps its default: an empty map or null.
 */
data class SocialManagerConfigBean(
        @set:JsonSetter("enabled-networks")
        var enabledNetwork: Map<String, Boolean> = HashMap(),
        @set:JsonSetter("uol-auth-url")
        var uolAuthUrl: String? = null,
        @set:JsonSetter("uol-token-url")
        var uolTokenUrl: String? = null,
        @set:JsonSetter("uol-profile-url")
        var uolProfileUrl: String? = null,
        @set:JsonSetter("uol-checkout-url")
        var uolCheckoutUrl: String? = null,
        @set:JsonSetter("uol-logout-url")
        var uolLogoutUrl: String? = null,
        @set:JsonSetter("uol")
        var uolAuthInfo: UolAuthInfo? = null,
        @set:JsonSetter("uol-oauth-proxy")
        var uolAuthProxy: UolAuthProxy? = null
) : Serializable
