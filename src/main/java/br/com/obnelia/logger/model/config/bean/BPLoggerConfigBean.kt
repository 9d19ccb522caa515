/*
 * Holds the logger on/off flag read from the JSON key "enabled", which defaults to false.
 */
package br.com.obnelia.logger.model.config.bean

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class BPLoggerConfigBean : Serializable {

    @set:JsonSetter("enabled")
    var enabled: Boolean = false
}
