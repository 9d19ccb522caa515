/*
 * Holds one chat message as Jackson maps it, with the sender, optional recipient, media and lists,
 * plus view-side state set after parsing. The messageType getter turns the stored class name into
 * a MessageType, and the companion builds placeholder banner entries.
 */
package br.com.obnelia.batepapo.model.bean.room.message

import br.com.obnelia.batepapo.model.bean.bpm.JwtRoom
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.Serializable

data class ChatMessageBean(
    @JsonProperty(required = true)
    val date: Long,
    @JsonProperty(required = true)
    val explicitDate: String,
    @JsonProperty(required = true)
    var sender: RoomUserBean,
    @JsonProperty(required = true)
    val messageClass: String,
    @JsonProperty(required = true)
    val private: Boolean,
    val senderNick: String? = null,
    val recipient: String? = null,
    var body: String? = null,
    val image: String? = null,
    val blacklist: List<String>? = null,
    val userlist: List<RoomUserBean>? = null,
    val mediaList: List<MediaBean>? = null,
    val link: String? = null
) : Serializable {

    /**
     * Declared outside the constructor, so these fields are left out of equals, hashCode, toString
     * and copy of the data class.
     */
    var recipientObj: RoomUserBean? = null
    var read: Boolean = false

    var bodyAtView: String? = null

    // BPM
    var jwtRoom: JwtRoom? = null
    var invitationViewState: BPMInvitationViewState? = null
    var roomId: String? = null

    /**
     * Throws IllegalArgumentException when messageClass is not exactly one MessageType constant
     * name.
     */
    val messageType: MessageType
        get() = MessageType.valueOf(messageClass)

    fun toJson(mapper: ObjectMapper): String {
        return mapper.writeValueAsString(this)
    }

    companion object {

        /**
         * Banners carry date 0 and a sender nick equal to their type name.
         */
        fun createAdsBanner(): ChatMessageBean {
            return ChatMessageBean(
                date = 0L,
                explicitDate = "0",
                sender = RoomUserBean("AdsBanner"),
                messageClass = MessageType.AdsBanner.name,
                private = false)
        }

        fun createLegalBanner(): ChatMessageBean {
            return ChatMessageBean(
                date = 0L,
                explicitDate = "0",
                sender = RoomUserBean("LegalBanner"),
                messageClass = MessageType.LegalBanner.name,
                private = false)
        }

    }

}
