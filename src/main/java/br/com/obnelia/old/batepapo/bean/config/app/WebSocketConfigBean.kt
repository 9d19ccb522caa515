/*
 * Binds websocket connection and reconnection settings from hyphenated JSON keys; a key missing
 * from the JSON leaves its value at 0.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class WebSocketConfigBean : Serializable {
    /**
     * No range check is made, so negative values are stored unchanged.
     */
    var reconnectionRetryDelay: Int = 0
        @JsonSetter("reconnection-retry-delay")
        set

    var reconnectionRetryQuantity: Int = 0
        @JsonSetter("reconnection-retry-quantity")
        set

    var connectionRetryQuantity: Int = 0
        @JsonSetter("connection-retry-quantity")
        set

    var connectionTimeout: Int = 0
        @JsonSetter("connection-timeout")
        set
}
