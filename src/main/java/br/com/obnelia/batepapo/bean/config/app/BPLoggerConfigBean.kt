/*
 * Logging flag read from the JSON key "enabled"; it stays false when the key is absent.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class BPLoggerConfigBean : Serializable {
    @set:JsonSetter("enabled")
    var enabled: Boolean = false
}
