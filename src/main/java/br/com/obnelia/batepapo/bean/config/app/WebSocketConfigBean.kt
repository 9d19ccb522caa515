/*
 * Binds WebSocket connection settings from JSON into four Int properties whose keys are hyphenated
 * names.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class WebSocketConfigBean : Serializable {

    /**
     * Hyphenated keys can't be Kotlin identifiers, so JsonSetter maps them, and any absent key
     * leaves its property at 0.
     */
    @set:JsonSetter(value = "connection-retry-quantity")
    var connectionRetryQuantity: Int = 0

    @set:JsonSetter(value = "reconnection-retry-quantity")
    var reconnectionRetryQuantity: Int = 0

    @set:JsonSetter(value = "reconnection-retry-delay")
    var reconnectionRetryDelay: Int = 0

    @set:JsonSetter(value = "connection-timeout")
    var connectionTimeout: Int = 0

}
