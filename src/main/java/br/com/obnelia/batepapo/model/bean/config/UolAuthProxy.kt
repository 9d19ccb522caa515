/*
 * Binds the "uol-oauth-proxy" settings: a string-to-string keys map, empty by default, and a url
 * that stays null when absent.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable
import java.util.HashMap

data class UolAuthProxy(
        @set:JsonSetter("keys")
        var keys: Map<String, String> = HashMap(),
        @set:JsonSetter("url")
        var url: String? = null
) : Serializable
