/*
 * Kinds of chat room events: join result, disconnection, missed reconnection and block outcomes.
 */
package br.com.obnelia.batepapo.model.business.room

enum class ChatRoomMessageType {
    MESSAGE_JOIN_CONNECTED_ROOM,
    MESSAGE_JOIN_ERROR_ROOM,
    MESSAGE_JSON_BLOCK_ERROR,
    MESSAGE_ROOM_DISCONNECTED,
    MESSAGE_MISSED_TRY_RECONNECTION,
    MESSAGE_JSON_BLOCK,
}
