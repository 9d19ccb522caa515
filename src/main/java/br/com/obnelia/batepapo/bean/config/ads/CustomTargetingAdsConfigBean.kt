/*
 * Jackson's any-setter passes every JSON property not bound elsewhere into this string map, and a
 * repeated key keeps its last value.
 */
package br.com.obnelia.batepapo.bean.config.ads

import com.fasterxml.jackson.annotation.JsonAnySetter

import java.io.Serializable

class CustomTargetingAdsConfigBean : Serializable {
    var mapCustomTargets = mutableMapOf<String, String>()

    @JsonAnySetter
    fun add(key: String, value: String) {
        mapCustomTargets[key] = value
    }
}
