/*
 * Holds the remote custom targeting config that Jackson reads from the JSON keys enabled, url,
 * app-name and cache-expiration-interval. It is Serializable, so it can be passed or stored as a
 * whole.
 */
package br.com.obnelia.tools.ads.model.bean.config

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class RemoteCustomTargetingBean(
    @JsonProperty("enabled")                            val enabled: Boolean,
    @JsonProperty("url")                            val url: String,
    @JsonProperty("app-name")                            val appName: String,
    @JsonProperty("cache-expiration-interval")                            val cacheExpirationInterval: Int
) : Serializable
