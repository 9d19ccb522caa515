/*
 * Gathers the properties of an ad-targeting JSON object into a string map, keeping the order in
 * which the properties arrive.
 */
package br.com.obnelia.old.batepapo.bean.config.ads

import com.fasterxml.jackson.annotation.JsonAnySetter
import java.io.Serializable
import java.util.LinkedHashMap

class CustomTargetingAdsConfigBean : Serializable {

    var mapCustomTargets: MutableMap<String, String> = LinkedHashMap()

    /**
     * Jackson calls this for each property that has no setter of its own. A repeated key
     * overwrites the earlier value.
     */
    @JsonAnySetter
    fun add(key: String, value: String) {
        mapCustomTargets[key] = value
    }
}
