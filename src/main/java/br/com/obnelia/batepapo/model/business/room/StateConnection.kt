package br.com.obnelia.batepapo.model.business.room

/**
 * Where a room's websocket stands.
 */
enum class StateConnection {
    NO_CONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
