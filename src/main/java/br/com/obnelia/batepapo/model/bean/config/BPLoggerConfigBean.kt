/*
 * Holds a logging on/off flag and a target URL, set by Jackson from the "enabled" and "url" keys.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class BPLoggerConfigBean : Serializable {
    @set:JsonSetter("enabled")
    var enabled: Boolean = false

    @set:JsonSetter("url")
    lateinit var url: String
}
