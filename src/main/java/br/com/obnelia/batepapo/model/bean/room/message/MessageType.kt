/*
 * Message kinds; ChatMessageBean stores one as its name string, so renaming a constant breaks
 * parsing of those names.
 */
package br.com.obnelia.batepapo.model.bean.room.message

import java.io.Serializable

enum class MessageType : Serializable {
    ChatMessage,
    BPSpriteMessage,
    BPMMessage,
    AcceptMessage,
    IgnoreMessage,
    ExclusiveMessage,
    EnterRoomMessage,
    LeaveRoomMessage,
    OwnerCloseRoomMessage,
    AnouncementMessage,
    LegalBanner,
    AdsBanner,
    AdMessage
}
