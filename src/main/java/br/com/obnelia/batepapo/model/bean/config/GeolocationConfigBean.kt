/*
 * Geolocation timing values read from JSON, defaulting to 300 for cache expiration, 30 for timeout
 * and 15 for the fallback timeout.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

data class GeolocationConfigBean(
    @set:JsonSetter("cache-expiration")
    var cacheExpiration: Int = 300,

    @set:JsonSetter("timeout")
    var timeout: Int = 30,
    @set:JsonSetter("timeout-if-fallback")
    var timeoutIfFallback: Int = 15
) : Serializable
