package br.com.obnelia.batepapo.model.business.room

import android.os.Message

/**
 * What a room's websocket receiver asks of the room's client.
 */
interface IChatRoomEvents {

    fun connect()

    fun disconnect()

    /**
     * Points the next connection at the fallback websocket URL.
     */
    fun changeToFallback()

    /**
     * A message parsed from the room's websocket.
     */
    fun chatMessage(msg: Message)

    /**
     * Hands msg to whoever listens to the room.
     */
    fun dispatchMessageRoom(msg: Message)

    fun isConnecting(): Boolean

    fun isNotDisconnected(): Boolean

    fun isWebsocketConnected(): Boolean

    /**
     * The websocket connected; true when the room was registered with the service.
     */
    fun onConnected(): Boolean

    fun updateStatus(stateConnection: StateConnection)
}
