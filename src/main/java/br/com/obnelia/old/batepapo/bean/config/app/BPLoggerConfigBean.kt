/*
 * Logger on/off flag for the app config, read from the JSON key "enabled" and false by default.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class BPLoggerConfigBean : Serializable {

    @set:JsonSetter("enabled")
    var enabled: Boolean = false
}
