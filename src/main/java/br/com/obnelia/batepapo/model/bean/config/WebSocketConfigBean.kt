/*
 * Holds WebSocket connection and reconnection settings that Jackson fills from hyphenated JSON
 * keys; any key that is absent keeps its default.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class WebSocketConfigBean : Serializable {
    /**
     * The annotation sits on the setter, so it renames the key Jackson reads.
     */
    @set:JsonSetter("connection-timeout")
    var connectionTimeout: Int = 15

    @set:JsonSetter("connection-retry-quantity")
    var connectionRetry: Int = 2

    @set:JsonSetter("reconnection-retry-quantity")
    var reconnectionRetry: Int = 3

    @set:JsonSetter("reconnection-retry-delay")
    var reconnectionDelay: Int = 5

}
