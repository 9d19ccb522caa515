/*
 * Bridges one user's side of a chat room and its call setup to the signaling channel. The outgoing
 * `send*` methods wrap this user's nick and room in a bean, serialize it with the injected mapper,
 * and pass it to `SignalingManager.emit` under an event type. The `onReceived*` handlers accept
 * only `JSONObject` payloads and parse them into beans. They then update the matching `Room` from
 * `SignalingManager.ofRoom` and notify whichever of the four nullable listeners is set. Three
 * handlers share `lastMessage` to drop a repeated payload. The reconnect handler checks each reply
 * against callbacks the room keeps by emit id.
 */
package br.com.obnelia.batepapo.model.business.bpm

import android.util.Log

import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.bpm.signaling.AnswerSenderBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.BaseRoomBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.BlacklistMessageReceivedBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.BodyTextBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.CandidateBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.CandidateSenderBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.CreateJoinSenderBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.IceServersBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.OfferSenderBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.ReconnRoomBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.ReconnectReceivedBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.SDPTypeBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.ToggleOtherUserMediaBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.ToggleUserMediaBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.TurnStunReceivedBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserCredentialBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserImageReceivedBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserImageSenderBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserMessageReceivedBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserMessageSenderBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.UserSenderBean
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMMediaType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBase
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageSystemBean
import br.com.obnelia.batepapo.model.business.bpm.enums.EmitEventType
import br.com.obnelia.batepapo.model.business.bpm.interfaces.MessageCommunication
import br.com.obnelia.batepapo.model.business.bpm.interfaces.MessageReceivedListener
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoListener
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoPreviewListener
import br.com.obnelia.batepapo.old.utils.UtilsFile

import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.ObjectMapper

import java.io.IOException
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Each instance is bound to one nick and one room name; all outgoing messages use these two
 * values. Incoming handlers take the room from the payload instead, so they can update rooms other
 * than `roomName`.
 */
class Messenger(val nickName: String, val roomName: String) : KoinComponent {

    /**
     * Koin supplies the mapper lazily on first use, so the injection module must be loaded before
     * any send or receive call.
     */
    private val mapper: ObjectMapper by inject()

    /**
     * The listeners are optional and each call site checks them, so an unset listener only means
     * that event is not shown. Offers and candidates are the exception: they are kept on the room
     * when `streamListener` is null.
     */
    var chatListener: MessageCommunication? = null
    var streamListener: MessageReceivedListener? = null
    var previewListener: VideoPreviewListener? = null
    var videoListener: VideoListener? = null
    /**
     * Holds the last payload kept by the user message, image upload and image download handlers
     * together. A payload equal to the previous one from any of those three is dropped, even if it
     * came through a different handler.
     */
    var lastMessage: JSONObject? = null

    /**
     * A null room id does nothing. Invite entries go live to the chat only when the room is the
     * one on screen; otherwise they rebuild that room's stored list. Other entries are always
     * appended to the room's list and are also pushed to the chat when that room is current. In
     * invite mode the message must be a `BPMessageSystemBean`, or the cast throws.
     */
    private fun updateChatView(idSala: String?,
                               messageReceived: BPMessageBase,
                               inviteMessage: Boolean = false) {

        if (idSala != null) {
            val room = SignalingManager.ofRoom(idSala)
            if (inviteMessage) {
                if (SignalingManager.currentRoom == idSala) {
                    chatListener?.inviteAccepted(idSala, messageReceived as BPMessageSystemBean)
                } else {
                    addInviteMessageToRoom(room, messageReceived as BPMessageSystemBean)
                }
            } else {
                addMessageToRoom(room, messageReceived)
                if (SignalingManager.currentRoom == idSala) {
                    chatListener?.messageReceived(idSala, messageReceived)
                }
            }
        }
    }

    /**
     * Tracks the other user's audio or video state on the room and maps it to a list item type.
     * For example, media equal to the video type with status false clears `otherUserCameraOn` and
     * reports `ITEM_CAMERA_DISABLED`.
     */
    private fun updateStatusMediaView(room: String?,
                                      media: String?,
                                      status: Boolean,
                                      sender: String?) {
        if (room != null) {
            val bpmRoom = SignalingManager.ofRoom(room)
            if (bpmRoom != null) {
                // This default is still reported when the media matches neither audio nor video,
                // and in that case neither room flag is changed.
                var state = BPMItemType.ITEM_MICROPHONE_DISABLED

                if (media == BPMMediaType.AUDIO.mediaType) {
                    if (status) {
                        bpmRoom.otherUserMicrophoneOn = true
                        state = BPMItemType.ITEM_MICROPHONE_ENABLED
                    } else {
                        bpmRoom.otherUserMicrophoneOn = false
                        state = BPMItemType.ITEM_MICROPHONE_DISABLED
                    }
                } else if (media == BPMMediaType.VIDEO.mediaType) {
                    if (status) {
                        bpmRoom.otherUserCameraOn = true
                        state = BPMItemType.ITEM_CAMERA_ENABLED
                    } else {
                        bpmRoom.otherUserCameraOn = false
                        state = BPMItemType.ITEM_CAMERA_DISABLED
                    }
                }

                // A null sender reaches the listener as an empty string.
                videoListener?.onReceivedToggleOtherUserMedia(room, state, sender.orEmpty())
            }
        }
    }

    /**
     * The room is flagged and `SignalingManager.sendQuit` is called before the chat hears of it.
     * The room step is skipped if the id has no room, but the chat is still told when the id
     * matches the current room.
     */
    private fun updateQuitView(idSala: String?) {
        val bpmRoom = SignalingManager.ofRoom(idSala)
        bpmRoom?.let {
            it.otherUserQuited = true
            SignalingManager.sendQuit(it)
        }

        if (SignalingManager.currentRoom == idSala) {
            chatListener?.quitReceived()
        }
    }

    /**
     * Joins or creates the room on the server using the given token and this nick.
     */
    fun sendInitMessage(tokenBPM: String) {
        Log.d(TAG, "sendInitMessage: " + roomName)
        try {
            val json = CreateJoinSenderBean(tokenBPM, nickName)
                    .toJson(mapper)
            SignalingManager.emit(EmitEventType.CREATE_JOIN.type, json)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendInitMessage: " + e.message)
        }
    }

    /**
     * The message must be a `String`. Only mapping errors are caught, so any other type fails at
     * the cast.
     */
    fun sendUserMessage(message: Any) {
        Log.d(TAG, "sendUserMessage: $message")
        try {
            val json = UserMessageSenderBean(roomName, nickName, BodyTextBean(message as String))
                    .toJson(mapper)
            SignalingManager.emit(EmitEventType.SEND_USER_MESSAGE.type, json)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendUserMessage: " + e.message)
        }
    }

    /**
     * Parses an incoming text message, decides which side it is drawn on, and stores or shows it
     * in the room named by the payload.
     */
    fun onReceivedUserMessage(msg: Any?) {
        Log.d(TAG, "onReceivedUserMessage: " + msg)
        if (msg is JSONObject) {
            // The same payload may arrive twice in a row
            if (msg == lastMessage) {
                Log.d(TAG, "duplicada: " + msg)
                return
            }

            lastMessage = msg
            try {
                val messageReceived = UserMessageReceivedBean.fromJson(msg, mapper)
                // A message whose sender equals this nick is this user's own message coming back
                // from the server and goes on the right side. Everything else goes on the left.
                val type = if (messageReceived.sender == nickName)
                    BPMItemType.ITEM_USER_MESSAGE_RIGHT
                else
                    BPMItemType.ITEM_USER_MESSAGE_LEFT
                val message = BPMessageBean(type, messageReceived.body.text, messageReceived.info.date)
                updateChatView(messageReceived.room, message, false)
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Recebeu uma mensagem impossível de ser parseado como JSON: " + e.message)
            }

        } else if (msg is String) {
            Log.d(TAG, "onReceivedMessage String deveria vir como Json para parsear e mostrar na tela: " + msg)
        }
    }

    /**
     * Another participant has entered this room. The room's stored `otherNick` is used when known,
     * and its timer is cancelled.
     */
    fun onReceivedJoined(msg: Any?) {
        var nick = "outro participante"

        if (msg is JSONObject) {

            try {
                val messageReceived = BaseRoomBean.fromJson(msg, mapper)
                val bpmRoom = SignalingManager.ofRoom(messageReceived.room)
                bpmRoom?.let {
                    nick = it.otherNick ?: nick
                    it.cancelTimer()
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Erro de parser: $msg")
            }

        }

        // This runs even when the payload is missing or fails to parse, so the invite is always
        // marked accepted in this instance's own room. A credential request then follows.
        updateChatView(roomName, BPMessageSystemBean(BPMItemType.ITEM_INVITATION_ACCEPTED, nick), true)

        requestCredential()
    }

    /**
     * Marks the invite accepted in this instance's room with the joining sender's nick. It then
     * asks for credentials and, if the payload's room is known, asks `SignalingManager` for TURN
     * data for that room.
     */
    fun onReceivedSomeJoined(msg: Any?) {
        if (msg is JSONObject) {

            try {
                val messageReceived = UserSenderBean.fromJson(msg, mapper)

                val sender = messageReceived.sender
                val room = messageReceived.room

                updateChatView(this.roomName, BPMessageSystemBean(BPMItemType.ITEM_INVITATION_ACCEPTED, sender), true)

                requestCredential()

                val bpmRoom = SignalingManager.ofRoom(room)
                if (bpmRoom != null) {
                    SignalingManager.requestTurn(bpmRoom)
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Erro de parser: " + msg)
            }

        }
    }

    /**
     * The local `roomName` here is the payload's room and hides the property.
     */
    fun onReceivedQuit(msg: Any?) {
        if (msg is JSONObject) {

            try {
                val messageReceived = UserSenderBean.fromJson(msg, mapper)
                val roomName = messageReceived.room
                val sender = messageReceived.sender

                // Two entries are appended in order, the departure notice and then the quit
                // button. Only after both does the room get marked as left.
                updateChatView(roomName, BPMessageSystemBean(BPMItemType.ITEM_USER_QUIT, sender), false)
                updateChatView(roomName, BPMessageSystemBean(BPMItemType.ITEM_QUIT_BUTTON), false)
                updateQuitView(roomName)
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Erro de parser: " + msg)
            }

        }
    }

    /**
     * The video and preview screens are told first. After that a notice is added to the chat and
     * the room's video flags are reset, which only happens when the payload names a room.
     */
    fun onReceivedQuitCall(msg: Any?) {
        if (msg is JSONObject) {

            try {
                val messageReceived = UserSenderBean.fromJson(msg, mapper)

                videoListener?.otherUserQuitCall()

                previewListener?.otherUserQuitCall()

                updateChatView(messageReceived.room, BPMessageSystemBean(BPMItemType.ITEM_QUIT_VIDEO_CALL, messageReceived.sender), false)

                if (messageReceived.room != null) {
                    val room = SignalingManager.ofRoom(messageReceived.room)
                    room?.resetVideoFlags()
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Erro de parser: " + msg)
            }

        }
    }

    fun sendQuitCall() {
        Log.d(TAG, "sendQuitCall: nick: " + nickName + " sala: " + roomName)
        try {
            val requestMessage = UserSenderBean(roomName, nickName)
                    .toJson(mapper)
            SignalingManager.emit(EmitEventType.SEND_QUIT_CALL.type, requestMessage)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendQuitCall: " + e.message)
        }

    }

    fun sendReloadItems() {
        chatListener?.justUpdateItem()
    }

    /**
     * Replaces the room's whole message list rather than appending to it. A host gets the rules, a
     * waiting entry carrying the other user's nick, and an accepted entry. Guests and any other
     * type get only the rules and the accepted entry. When `userType` is null the list is left as
     * it is, but the timer is still cancelled.
     */
    private fun addInviteMessageToRoom(bpmRoom: Room?, messageReceived: BPMessageSystemBean) {
        if (bpmRoom == null) {
            Log.e(TAG, "Não carregou o mBpmRoom")
        } else {
            bpmRoom.cancelTimer()

            when {
                bpmRoom.userType != null -> {
                    bpmRoom.listMessages =
                            when (bpmRoom.userType) {
                                BPMUserType.HOST -> mutableListOf(
                                        BPMessageSystemBean(BPMItemType.ITEM_USE_RULES),
                                        BPMessageSystemBean(BPMItemType.ITEM_INVITATION_WAITING, messageReceived.nickOtherUser),
                                        BPMessageSystemBean(BPMItemType.ITEM_INVITATION_ACCEPTED))
                                BPMUserType.GUEST -> mutableListOf(
                                        BPMessageSystemBean(BPMItemType.ITEM_USE_RULES),
                                        BPMessageSystemBean(BPMItemType.ITEM_INVITATION_ACCEPTED))
                                else -> mutableListOf(
                                        BPMessageSystemBean(BPMItemType.ITEM_USE_RULES),
                                        BPMessageSystemBean(BPMItemType.ITEM_INVITATION_ACCEPTED))
                            }
                }
            }
        }
    }

    /**
     * Missing rooms are only logged, so the message is lost for that room.
     */
    private fun addMessageToRoom(bpmRoom: Room?, messageReceived: BPMessageBase) {
        if (bpmRoom == null) {
            Log.e(TAG, "Não carregou o mBpmRoom")
        } else {
            bpmRoom.listMessages.add(messageReceived)
        }
    }

    /**
     * Announces an upload by its image tag only. `localPath` is not part of the payload.
     */
    fun sendUserImageUpload(imgTag: String, localPath: String) {
        Log.d(TAG, "sendUserImageUpload: $imgTag")
        try {
            val json = UserImageSenderBean(roomName, nickName, imgTag)
                    .toJson(mapper)
            SignalingManager.emit(EmitEventType.SEND_USER_IMAGE_UPLOAD.type, json)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendUserImageUpload: " + e.message)
        }

    }

    /**
     * Adds this user's own image to the chat right away and sends nothing. The timestamp uses the
     * pattern "dd/MM/yyyy HH:mm:ss" in the default locale. The server's echo of the upload is
     * skipped in `onReceivedUserImageUp`, so the image does not show twice.
     */
    fun sendOurImageUpload(imgTag: String) {
        Log.d(TAG, "sendOurImageUpload: $imgTag")
        val type = BPMItemType.ITEM_USER_IMAGE_RIGHT_INITIAL
        val myFormat = "dd/MM/yyyy HH:mm:ss"

        val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
        val formattedDate = sdf.format(Date())

        val ourImage = BPMessageBean(type, imgTag, formattedDate)
        updateChatView(roomName, ourImage, false)
    }

    /**
     * Emits the download event with this instance's nick as sender.
     */
    fun sendUserImageDown(imgTag: String, sender: String? = nickName) {
        Log.d(TAG, "sendUserImageDown: $imgTag")
        try {
            val json = UserImageSenderBean(roomName, nickName, imgTag)
                    .toJson(mapper)
            SignalingManager.emit(EmitEventType.SEND_USER_IMAGE_DOWNLOAD.type, json)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendUserImageDown: " + e.message)
        }

    }

    /**
     * Shows an upload announced by someone else as a left-side initial image item. Uploads sent
     * under this nick are ignored because `sendOurImageUpload` already shows them.
     */
    fun onReceivedUserImageUp(msg: Any?) {
        Log.d(TAG, "onReceivedUserImageUp: " + msg)
        if (msg is JSONObject) {
            if (msg == lastMessage) {
                Log.d(TAG, "duplicada: " + msg)
                return
            }

            lastMessage = msg
            try {
                val messageReceived = UserImageReceivedBean.fromJson(msg, mapper)

                if (messageReceived.sender != nickName) {
                    val type = BPMItemType.ITEM_USER_IMAGE_LEFT_INITIAL
                    val message = BPMessageBean(type,
                            messageReceived.img,
                            messageReceived.info.date)
                    updateChatView(messageReceived.room, message, false)
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Recebeu uma mensagem impossível de ser parseado como JSON: " + e.message)
            }

        } else if (msg is String) {
            Log.d(TAG, "String deveria vir como Json para parsear e mostrar na tela: " + msg)
        }
    }

    /**
     * Only acts on download events sent under this nick, which carry the secret. For an image tag
     * T it reads T.data from the room's files, decrypts it with the two secret parts, saves the
     * result as T.jpg, and asks the chat to redraw. Events from the other user are only logged.
     */
    fun onReceivedUserImageDown(msg: Any?) {
        Log.d(TAG, "onReceivedUserImageDown: " + msg)
        if (msg is JSONObject) {
            if (msg == lastMessage) {
                Log.d(TAG, "duplicada: " + msg)
                return
            }

            lastMessage = msg
            try {
                val messageReceived = UserImageReceivedBean.fromJson(msg, mapper)

                if (messageReceived.sender != nickName) {
                    Log.d(TAG, "Outro usuário enviou imagedown " + messageReceived.img)
                } else {
                    Log.d(TAG, "Imagedown enviada com senha " + messageReceived.img)

                    // The secret carries both decryption parts separated by ':'
                    val key = messageReceived.secret
                    val keys = key?.split(":")
                    val dataImage = UtilsFile.fileData(messageReceived.img + ".data", messageReceived.room)
                    val firstPart = keys?.get(0)
                    val secondPart = keys?.get(1)

                    // If the file or either key part is missing, nothing is written and no redraw
                    // happens.
                    if (dataImage != null && firstPart != null && secondPart != null) {
                        val decrypted = UtilsFile.decrypt(dataImage, firstPart, secondPart)
                        UtilsFile.saveFileInternal(decrypted, messageReceived.img + ".jpg", messageReceived.room)
                        sendReloadItems()
                    }
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Recebeu uma mensagem impossível de ser parseado como JSON: " + e.message)
            } catch (ome: OutOfMemoryError) {
                Log.e(TAG, "OutOfMemory no decrypt da imagem e salvar: " + ome.message)
            } catch (e: IOException) {
                Log.e(TAG, "Ler ou salvar arquivo da imagem: " + e.message)
            }

        } else if (msg is String) {
            Log.d(TAG, "String deveria vir como Json para parsear e mostrar na tela: " + msg)
        }
    }

    /**
     * Passes the parsed room, media, status and sender to `updateStatusMediaView`. That method
     * does the room flag and listener work.
     */
    fun onReceivedToggleOtherUserMedia(msg: Any?) {
        Log.d(TAG, "onReceivedToggle: " + msg)
        if (msg is JSONObject) {
            try {
                val toggle = ToggleOtherUserMediaBean.fromJson(msg, mapper)

                updateStatusMediaView(toggle.room, toggle.media, toggle.status, toggle.sender)

            } catch (e: JsonMappingException) {
                Log.e(TAG, "Recebeu uma mensagem impossível de ser parseado como JSON: " + e.message)
            }

        } else if (msg is String) {
            Log.d(TAG, "onReceivedMessage String deveria vir como Json para parsear e mostrar na tela: " + msg)
        }

    }

    /**
     * Sends this user's own audio or video on/off state, using the enum's wire string.
     */
    fun sendToggleUserMedia(type: BPMMediaType, enable: Boolean) {

        Log.d(TAG, "sendToggleUserMedia: $type $enable")

        try {
            val json = ToggleUserMediaBean(roomName, nickName, type.mediaType, enable, true)
                    .toJson(mapper)
            SignalingManager.emit(EmitEventType.TOGGLE_USER_MEDIA.type, json)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendGotUserMediaMessage: " + e.message)
        }

    }

    /**
     * The SDP type string picks the bean and is also used directly as the emitted event name. For
     * example, "answer" sends an `AnswerSenderBean` under the event "answer".
     */
    fun sendOfferOrAnswer(type: String, description: String) {
        Log.d(TAG, "sendOfferOrAnswer: $type $description")
        val json: String
        try {
            val sdpType = SDPTypeBean(description, type)

            json = when (type) {
                "offer" -> OfferSenderBean(roomName, nickName, sdpType).toJson(mapper)
                "answer" -> AnswerSenderBean(roomName, nickName, sdpType).toJson(mapper)
                else -> {
                    Log.e(TAG, "sendOfferOrAnswer: Type não conhecido")
                    ""
                }
            }
            SignalingManager.emit(type, json)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendOfferOrAnswer: " + e.message)
        }

    }

    /**
     * The room is always flagged as having an offer. The SDP goes straight to the stream listener
     * if one is set. Otherwise it is stored as `sdpOffer` on the room, for the call screen to pick
     * up once it attaches.
     */
    fun onReceivedOffer(msg: Any?) {
        Log.d(TAG, "onReceivedOffer: " + msg)
        if (msg is JSONObject) {
            try {
                val offer = OfferSenderBean.fromJson(msg, mapper)

                val room = SignalingManager.ofRoom(offer.room)
                room?.let {
                    it.alreadyReceivedOffer = true
                }

                if (streamListener != null)
                    streamListener?.onReceivedOffer(offer.room, offer.offer.sdp)
                else {
                    val roomConnected = SignalingManager.ofRoom(offer.room)
                    roomConnected?.sdpOffer = offer.offer.sdp
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Recebeu uma mensagem impossível de ser parseado como JSON: " + e.message)
            }

        } else if (msg is String) {
            Log.d(TAG, "onReceivedMessage String deveria vir como Json para parsear e mostrar na tela: " + msg)
        }
    }

    /**
     * Unlike offers, an answer is not stored when there is no stream listener. The preview
     * listener is told in either case.
     */
    fun onReceivedAnswer(msg: Any?) {
        Log.d(TAG, "onReceivedOffer: " + msg)
        if (msg is JSONObject) {
            try {
                val answer = AnswerSenderBean.fromJson(msg, mapper)

                if (streamListener != null)
                    streamListener?.onReceivedAnswer(answer.room, answer.answer.sdp)

                previewListener?.receivedAnswerToStartVideoCall()
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Recebeu uma mensagem impossível de ser parseado como JSON: " + e.message)
            }

        } else if (msg is String) {
            Log.d(TAG, "onReceivedMessage String deveria vir como Json para parsear e mostrar na tela: " + msg)
        }

    }

    /**
     * This bean is parsed from the JSON text and may come back null, in which case nothing is
     * shown.
     */
    fun onReceivedBlacklistMessage(msg: Any?) {
        Log.d(TAG, "onReceivedBlacklistMessage: " + msg)
        if (msg is JSONObject) {
            try {
                val blacklistAlert = BlacklistMessageReceivedBean.fromJson(msg.toString(), mapper)

                blacklistAlert?.let {
                    chatListener?.showBlacklistMessage(it.message)
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Recebeu uma mensagem impossível de ser parseado como JSON: " + e.message)
            }

        } else if (msg is String) {
            Log.d(TAG, "onReceivedBlacklistMessage String deveria vir como Json para parsear e mostrar na tela: " + msg)
        }

    }

    /**
     * ICE candidates follow the same rule as offers. They go to the stream listener when one is
     * set. Otherwise they are queued on the room with `addCandidate`, so they are not lost before
     * the call screen exists.
     */
    fun onReceivedCandidate(msg: Any?) {
        Log.d(TAG, "onReceivedCandidate: " + msg)
        if (msg is JSONObject) {
            try {
                val candidate = CandidateSenderBean.fromJson(msg, mapper)

                val candidateRoom = candidate.room
                val sdpMid = candidate.candidate.sdpMid
                val sdpMLineIndex = candidate.candidate.sdpMLineIndex
                val sdp = candidate.candidate.candidate
                Log.d(TAG, "onReceivedCandidate: $sdpMid $sdpMLineIndex $sdp")
                if (streamListener != null)
                    streamListener?.onCandidateAnswer(candidateRoom, sdpMid, sdpMLineIndex, sdp)
                else {
                    val room = SignalingManager.ofRoom(candidateRoom)
                    room?.addCandidate(sdpMid, sdpMLineIndex, sdp)
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Recebeu uma mensagem impossível de ser parseado como JSON: " + e.message)
            }

        } else if (msg is String) {
            Log.d(TAG, "onReceivedMessage String deveria vir como Json para parsear e mostrar na tela: " + msg)
        }

    }

    /**
     * Asks the server for the ICE credential for this room. The reply is handled in
     * `onReceivedCredential`.
     */
    fun requestCredential() {
        Log.d(TAG, "requestCredential: sala: " + roomName)
        try {
            val request = UserSenderBean(roomName, nickName).toJson(mapper)
            SignalingManager.emit(EmitEventType.REQUEST_CREDENTIAL.type, request)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "requestCredential: " + e.message)
        }

    }

    /**
     * Stores the credential on the room named in the reply. Replies for unknown rooms are dropped
     * without a log.
     */
    fun onReceivedCredential(msg: Any?) {
        if (msg is JSONObject) {
            try {
                val credential = UserCredentialBean.fromJson(msg, mapper)

                val bpmRoom = SignalingManager.ofRoom(credential.room)
                bpmRoom?.let {
                    it.iceCredential = credential.credential
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Erro de parser: " + msg)
            }

        }
    }

    /**
     * Asks for TURN/STUN server data. The reply arrives in `onReceivedTurn`.
     */
    fun requestTurn() {
        Log.d(TAG, "requestTurn: sala: " + roomName)
        try {
            val request = UserSenderBean(roomName, nickName).toJson(mapper)
            SignalingManager.emit(EmitEventType.REQUEST_TURN.type, request)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "requestTurn: " + e.message)
        }

    }

    /**
     * The server data is stored only when both URLs are present. The server is taken to have
     * failed only when both strings contain "not ". If just one contains it, the pair is still
     * stored as the room's ICE servers.
     */
    fun onReceivedTurn(msg: Any?) {
        if (msg is JSONObject) {
            try {
                val turn = TurnStunReceivedBean.fromJson(msg, mapper)

                val turnUrl = turn.servers.turn
                val stun = turn.servers.stun

                if (turnUrl != null && stun != null) {
                    if (turnUrl.contains("not ") && stun.contains("not ")) {
                        Log.e(TAG, "onReceivedTurn: Falha na entrega do TURN e STUN")
                    } else {
                        val ice = IceServersBean(turnUrl, stun)

                        val bpmRoom = SignalingManager.ofRoom(turn.room)
                        bpmRoom?.let {
                            it.iceServers = ice
                        }
                    }
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Erro de parser: " + msg)
            }

        }
    }

    /**
     * Forwards the signal to the stream listener; there is no payload.
     */
    fun onReceivedGotUserMedia() {
        streamListener?.onReceivedGotUserMedia()
    }

    /**
     * Tells the other side that this user's media is ready.
     */
    fun sendGotUserMediaMessage() {
        Log.d(TAG, "sendGotUserMediaMessage: " + roomName)
        try {
            val requestMessage = UserSenderBean(roomName, nickName).toJson(mapper)
            SignalingManager.emit(EmitEventType.SEND_GOT_USER_MEDIA.type, requestMessage)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendGotUserMediaMessage: " + e.message)
        }

    }

    /**
     * Adds a chat notice that the other user's media is ready and then notifies the stream
     * listener.
     */
    fun onReceivedGotOtherUserMedia(msg: Any?) {
        if (msg is JSONObject) {
            try {
                val gotOtherUserMedia = UserSenderBean.fromJson(msg, mapper)

                updateChatView(gotOtherUserMedia.room, BPMessageSystemBean(BPMItemType.ITEM_OTHER_USER_MEDIA, gotOtherUserMedia.sender), false)

                streamListener?.onReceivedGotOtherUserMedia()
            } catch (ex: JsonMappingException) {
                Log.e(TAG, "GotOtherUserMedia: Erro no parser do Json: " + msg)
            }

        }

    }

    /**
     * `CandidateBean` takes the SDP line first, then the mid, then the line index, which is the
     * reverse of this method's parameter order.
     */
    fun sendCandidate(sdpMLineIndex: Int, sdpMid: String, sdp: String) {
        Log.d(TAG, "sendCandidate: $sdpMLineIndex $sdpMid $sdp")
        try {
            val json = CandidateSenderBean(roomName, nickName, CandidateBean(sdp, sdpMid, sdpMLineIndex))
                    .toJson(mapper)
            SignalingManager.emit(EmitEventType.SEND_CANDIDATE.type, json)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "emitCandidate: " + e.message)
        }

    }

    /**
     * Uses the given room's own name and token rather than this instance's `roomName`. It also
     * goes through `emitTimeout`, keyed by room name, instead of plain `emit`.
     */
    fun sendReconn(bpmRoom: Room) {
        Log.d(TAG, "sendReconn: nick: " + nickName + " sala: " + roomName)

        try {
            val reconn = ReconnRoomBean(bpmRoom.name, bpmRoom.token)
            SignalingManager.emitTimeout(EmitEventType.RECONN.type, reconn, bpmRoom.name)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendReconn: " + e.message)
        }

    }

    /**
     * Tells the server this user is leaving the room.
     */
    fun sendQuitMessage() {
        Log.d(TAG, "sendQuitMessage: nick: " + nickName + " sala: " + roomName)
        try {
            val requestMessage = UserSenderBean(roomName, nickName).toJson(mapper)
            SignalingManager.emit(EmitEventType.SEND_QUIT.type, requestMessage)
        } catch (e: JsonMappingException) {
            Log.e(TAG, "sendQuitMessage: " + e.message)
        }

    }

    /**
     * Returns the server's reconnect status, or 0 in several cases. Those are: a non-JSON payload,
     * a parse failure, an unknown room, or a reply that arrived too late for its registered
     * callback.
     */
    fun onReceivedReconnecting(msg: Any?): Int {
        var status = 0

        if (msg is JSONObject) {

            try {

                Log.d(TAG, "json reconnecting: " + msg)
                val messageReceived = BaseRoomBean.fromJson(msg, mapper)
                val bpmRoom = SignalingManager.ofRoom(messageReceived.room)

                bpmRoom?.let {
                    msg?.let {
                        // `idEmit` is the emit time in epoch milliseconds and also the key for the
                        // callback kept in `mapEmitsFunction`.
                        if (msg.has("idEmit")) {
                            val idEmitFunc = msg.getLong("idEmit")
                            if (bpmRoom.mapEmitsFunction.containsKey(idEmitFunc)) {
                                // Answers arriving more than five seconds after the emit are ignored
                                val calendar = Calendar.getInstance()
                                // The limit is `idEmit` plus 5000 ms. For example, with idEmit
                                // 1000000 the limit is 1005000. A reply at 1004000 is processed,
                                // and one at 1006000 returns 0.
                                calendar.timeInMillis = idEmitFunc
                                calendar.add(Calendar.SECOND, 5)
                                val plusFiveSeconds = calendar.time.time
                                val timeLimit = Timestamp(plusFiveSeconds).time

                                val now = System.currentTimeMillis()
                                val currentTime = Timestamp(now).time

                                if (currentTime > timeLimit) {
                                    // A late reply neither runs nor removes its callback, so the
                                    // entry stays in the map.
                                    return@onReceivedReconnecting 0
                                } else {
                                    // The status is written to the room before the callback runs,
                                    // so the callback can read `lateStatusCode`. The entry is then
                                    // removed, so a second reply with the same id is only parsed.
                                    status = receiveReconnectingParser(bpmRoom, it)

                                    val functionToBeExecuted = bpmRoom.mapEmitsFunction[idEmitFunc]
                                    functionToBeExecuted?.invoke()

                                    bpmRoom.mapEmitsFunction.remove(idEmitFunc)
                                }
                            } else {
                                // Replies with no registered callback, or with no `idEmit` at all,
                                // are still parsed and stored, with no time check.
                                status = receiveReconnectingParser(bpmRoom, it)
                            }
                        } else {
                            status = receiveReconnectingParser(bpmRoom, it)
                        }
                    }
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Erro de parser: " + msg)
            }

        }

        return status
    }

    /**
     * Copies the reconnect status code and message onto the room and returns the code. It returns
     * 0 when parsing fails, in which case the room keeps its earlier values.
     */
    private fun receiveReconnectingParser(bpmRoom: Room, json: JSONObject): Int {
        try {
            val receivedObject = ReconnectReceivedBean.fromJson(json, mapper)
            bpmRoom.lateStatusCode = receivedObject.status
            bpmRoom.lateMessageReconnection = receivedObject.message

            return receivedObject.status
        } catch (e: JsonMappingException) {
            Log.e(TAG, "Erro de parser: " + json)
        }

        return 0
    }

    /**
     * These four overloads are chosen by the argument's static type, and each one replaces only
     * its own listener.
     */
    fun setListener(stream: MessageReceivedListener?) {
        this.streamListener = stream
    }

    fun setListener(vpl: VideoPreviewListener?) {
        this.previewListener = vpl
    }

    fun setListener(vl: VideoListener?) {
        this.videoListener = vl
    }

    fun setListener(mcl: MessageCommunication?) {
        this.chatListener = mcl
    }

    companion object {
        const val TAG = "Messenger"

        /**
         * Finds the room named in a payload without needing a `Messenger` instance, so the caller
         * passes the mapper in. It returns null for non-JSON input, a parse failure, or an unknown
         * room.
         */
        fun findOutBPMRoom(msg: Any?, mapper: ObjectMapper): Room? {
            try {
                if (msg is JSONObject) {
                    val roomBean = BaseRoomBean.fromJson(msg, mapper)

                    return SignalingManager.ofRoom(roomBean.room)
                }
            } catch (e: JsonMappingException) {
                Log.e(TAG, "Erro de parser: " + msg)
            }

            return null
        }
    }
}
