/*
 * Carries one enabled flag read from the JSON key "enabled", which stays false when the key is
 * absent.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

data class DnaConfigBean(
    @set:JsonSetter("enabled")
    var enabled: Boolean = false
) : Serializable
