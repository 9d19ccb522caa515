package br.com.obnelia.batepapo.model.business.bpm

import android.util.Log

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.bpm.BPMReconStatus
import br.com.obnelia.batepapo.model.bean.bpm.BPMRoomState
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.bpm.signaling.ReconnRoomBean
import br.com.obnelia.batepapo.model.bean.config.BPMConfigBean
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMMediaType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.model.business.bpm.enums.CallbackEventType
import br.com.obnelia.batepapo.model.business.bpm.enums.UserMessageType
import br.com.obnelia.batepapo.model.business.bpm.interfaces.MessageCommunication
import br.com.obnelia.batepapo.model.business.bpm.interfaces.MessageReceivedListener
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoListener
import br.com.obnelia.batepapo.model.business.bpm.interfaces.VideoPreviewListener
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsFile
import br.com.obnelia.batepapo.util.constants.Constants
import br.com.obnelia.batepapo.util.extensions.random
import br.com.obnelia.tools.base.controller.network.NetworkMonitor

import com.fasterxml.jackson.databind.ObjectMapper

import io.socket.client.Socket
import io.socket.emitter.Emitter
import io.socket.engineio.client.EngineIOException

import java.sql.Timestamp
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException
import org.json.JSONObject
import org.koin.core.KoinComponent
import org.koin.core.inject

object SignalingManager: KoinComponent {

    const val TAG = "SignalingManager"

    private val mapper: ObjectMapper by inject()

    private val configBean: BPMConfigBean?
        get() = AppSingleton.instance.remoteConfigBean.bpmConfigBean

    //Socket Signaling
    private var socket: Socket? = null

    fun initAndConnectSocket(bpmRoom: Room, chatListener: MessageCommunication) {
        Log.d(TAG, "initAndConnectSocket: ${bpmRoom.name}")

        initSignaling(bpmRoom, chatListener = chatListener, isSuccess = {})
    }

    //Controle da reconexão
    var currentRoom: String? = null
    var lastRoom: String? = null

    fun updateListener(room: String, chatListener: MessageCommunication) {
        Log.d(TAG, "updateChatListener: $room")

        // Does nothing for an unknown room or a room without a messenger.
        ofRoom(room)?.messenger?.setListener(chatListener)
    }

    // 1 initSignaling mensagem de entrada na sala e se já estiver conectado não precisa nem
    // conectar apenas enviar o create e join
    private fun initSignaling(room: Room, chatListener: MessageCommunication, isSuccess: () -> Unit) {
        if (room.messenger == null) {
            // myNick must be set before the first init, or this throws.
            room.messenger = Messenger(room.myNick!!, room.name)
        }

        room.messenger?.setListener(chatListener)

        // Only a fresh start resets the attempt count in SocketRequestBO. Reconnections go
        // straight to createSocketToConnect without this reset.
        if (socket == null) {
            SocketRequestBO.resetAttemptsAfterReconnectionDone()
            createSocketToConnect(room, false)
            // createSocket may leave socket null. In that case neither isSuccess nor the
            // create/join message runs.
            if (socket != null) {
                isSuccess()
                sendCreateOrJoin(room)
            } else {
                Log.e(TAG, "initSignaling: Ocorreu um erro ao iniciar o signaling")
            }
        } else {
            // With a socket already up, the create/join message is sent only once per room.
            // createdOrJoined is set by the CREATED or JOINED replies.
            if (!room.createdOrJoined) {
                sendCreateOrJoin(room)
            }
        }
    }

    /**
     * Only rooms that are open or have a received invite are marked. Closed and canceled rooms
     * keep their status.
     */
    private fun markAllRoomsOffline() {
        listOnlyBPMRoomsOpened().forEach {
            ChatManager.getInstance().updateBPMRoomConnection(it, false)
        }
    }

    // 2 connect() conecta o socket, caso já tenha sido criado
    private fun connect() {
        socket?.connect()
    }

    private fun createSocketToConnect(room: Room, isReconnection: Boolean = false) {
        Log.d(TAG, "createSocketToConnect: isReconnection: ${isReconnection} room name: ${room.name}")

        if (isReconnection) {
            SocketRequestBO.setState(WS_STATE.RECONNECTING)
        }

        val url = configBean?.signalingServer
        socket?.also {
            it.off()
            it.close()
        }
        // Both room.token and, in the later steps, configBean must be present. A missing token
        // throws here.
        socket = SocketRequestBO.createSocket(url, room.token!!, isReconnection)

        //EVENT_CONNECT
        registerListenerOnce("connect") {
            Log.d(TAG, "registerListenerOnce: EVENT_CONNECT -> isReconnection: $isReconnection")

            SocketRequestBO.setState(WS_STATE.CONNECTED)

            //-----Outros-----
            registerListenerOn(CallbackEventType.RECONNECTING.type, Emitter.Listener {
                Log.d(TAG, "registerListenerOn: RECONNECTING: ${it[0]}")
                receivedReconnecting(it[0])
            })
            //-----Mensagens existentes-----
            registerListenerOn(CallbackEventType.CREATED.type, Emitter.Listener {
                receivedCreated(it[0])
            })
            registerListenerOn(CallbackEventType.JOINED.type, Emitter.Listener {
                receivedJoined(it[0])
            })
            registerListenerOn(CallbackEventType.OTHER_USER_JOINED.type, Emitter.Listener {
                receivedSomeJoined(it[0])
            })
            registerListenerOn(CallbackEventType.FULL.type) {
            }
            registerListenerOn(CallbackEventType.QUIT.type, Emitter.Listener {
                receivedQuit(it[0])
            })
            registerListenerOn(CallbackEventType.QUIT_CALL.type, Emitter.Listener {
                receivedQuitCall(it[0])
            })
            registerListenerOn(CallbackEventType.BLACKLIST_MESSAGE.type, Emitter.Listener {
                receivedBlacklistMessage(it[0])
            })
            registerListenerOn(CallbackEventType.USER_MESSAGE.type, Emitter.Listener {
                receivedUserMessage(it[0])
            })
            registerListenerOn(CallbackEventType.USER_IMAGE.type, Emitter.Listener {
                receivedUserImageUp(it[0])
            })
            registerListenerOn(CallbackEventType.USER_IMAGE_DOWN.type, Emitter.Listener {
                receivedUserImageDown(it[0])
            })
            registerListenerOn(CallbackEventType.USER_IMAGE_ERROR.type, Emitter.Listener {
                Log.d(TAG, "Image_Error: ${it[0]}")
            })
            registerListenerOn(CallbackEventType.GOT_USER_MEDIA.type, Emitter.Listener {
                receivedGotUserMedia(it[0])
            })
            registerListenerOn(CallbackEventType.GOT_OTHER_USER_MEDIA.type, Emitter.Listener {
                receivedGotOtherUserMedia(it[0])
            })
            registerListenerOn(CallbackEventType.OFFER.type, Emitter.Listener {
                receivedOffer(it[0])
            })
            registerListenerOn(CallbackEventType.ANSWER.type, Emitter.Listener {
                receivedAnswer(it[0])
            })
            registerListenerOn(CallbackEventType.CANDIDATE.type, Emitter.Listener {
                receivedCandidate(it[0])
            })
            registerListenerOn(CallbackEventType.CREDENTIAL.type, Emitter.Listener {
                receivedCredential(it[0])
            })
            registerListenerOn(CallbackEventType.TURN.type, Emitter.Listener {
                receivedTurn(it[0])
            })
            registerListenerOn(CallbackEventType.TOGGLE_OTHER_USER_MEDIA.type, Emitter.Listener {
                receivedToggleOtherUserMedia(it[0])
            })

            if (isReconnection) {
                sendReconnToAllRoomsOpened()
            }
        }

        // Connect errors, timeouts and disconnects all take the same path: mark the rooms offline
        // and schedule a reconnection.
        registerListenerOn("connect_error", Emitter.Listener {
            val e = it[0] as? EngineIOException
            Log.d(TAG, "registerListenerOn: EVENT_CONNECT_ERROR: ${e?.cause}")
            disconnected(room)
        })
        registerListenerOn("connect_timeout", Emitter.Listener {
            val e = it[0] as? EngineIOException
            Log.d(TAG, "registerListenerOn: EVENT_CONNECT_TIMEOUT: ${e?.cause}")
            disconnected(room)
        })
        registerListenerOn("connecting", Emitter.Listener {})

        //EVENT_RECONNECT
        registerListenerOn("reconnect", Emitter.Listener {})
        registerListenerOn("reconnect_attempt", Emitter.Listener {})
        registerListenerOn("reconnect_failed", Emitter.Listener {})
        registerListenerOn("reconnect_error", Emitter.Listener {})
        registerListenerOn("reconnecting", Emitter.Listener {})

        registerListenerOn("ping", Emitter.Listener { })
        registerListenerOn("pong", Emitter.Listener { })
        registerListenerOn("error", Emitter.Listener {
            Log.d(TAG, "registerListenerOn: EVENT_ERROR: ${it[0]}")
        })
        registerListenerOn("disconnect", Emitter.Listener {
            Log.d(TAG, "registerListenerOn: EVENT_DISCONNECT: ${it[0]}")
            disconnected(room)
        })

        // Handlers are registered before connecting so that early events, including a fast
        // connect_error, are not missed.
        connect()
    }

    // 3 sendCreateOrJoin() cria uma mensagem para entrar na sala
    private fun sendCreateOrJoin(room: Room) {
        Log.d(TAG, "sendCreateOrJoin: ${room.name}")
        room.messenger?.sendInitMessage(room.token!!)
    }

    // 4 receivedCreated() trata a mensagem de recebimento de entrada de sala
    private fun receivedCreated(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.createdOrJoined = true
    }

    // 5 receivedJoined() recebe o joined de quando você se juntou a sala
    private fun receivedJoined(data: Any) {
        val room = Messenger.findOutBPMRoom(data, mapper)
        room?.messenger?.onReceivedJoined(data)
        // Joining sets both flags, while receivedCreated sets only createdOrJoined.
        room?.createdOrJoined = true

        room?.joined = true
    }

    // 6 receivedSomeJoined() recebe o joined de alguém que se juntou a sala, apenas
    private fun receivedSomeJoined(data: Any) {
        val room = Messenger.findOutBPMRoom(data, mapper)
        room?.otherUserJoined = true
        room?.messenger?.onReceivedSomeJoined(data)
    }

    // 7 receivedGotUserMedia() trata a mensagem de mídia do usuário obtida
    private fun receivedGotUserMedia(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedGotUserMedia()
    }

    fun sendGotUserMedia(bpmRoom: Room) {
        bpmRoom.messenger?.sendGotUserMediaMessage()
    }

    // 8 receivedGotOtherUserMedia() trata a mensagem de mídia do outro usuário obtida
    private fun receivedGotOtherUserMedia(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedGotOtherUserMedia(data)
    }

    // 9 receivedToggleOtherUserMedia() trata a mensagem de alteração da mídia do outro usuário
    private fun receivedToggleOtherUserMedia(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedToggleOtherUserMedia(data)
    }

    fun sendToggleUserMedia(type: BPMMediaType, enable: Boolean, bpmRoom: Room) {
        bpmRoom.messenger?.sendToggleUserMedia(type, enable)
    }

    // Tratamento de mensagens de imagem e msg de texto

    // -- GESTAO IMAGEM --

    //Funcao para adicionar uma nova msg de imagem ou reaproveitar a msg de imagem existente
    fun sendOurImageUploadStarted(imgTag: String, bpmRoom: Room, addNewItem: Boolean, originalImgTag: String? = null) {

        if (addNewItem) {
            bpmRoom.messenger?.sendOurImageUpload(imgTag)
        } else {
            // Reuses the existing bubble found by originalImgTag, resetting it to the initial
            // upload state under the new tag. If no bubble matches, nothing changes and no reload
            // is sent.
            bpmRoom.listMessages.filter { it is BPMessageBean && it.message == originalImgTag }.firstOrNull()?.let {
                if (it is BPMessageBean) {
                    it.type = BPMItemType.ITEM_USER_IMAGE_RIGHT_INITIAL
                    it.message = imgTag

                    bpmRoom.messenger?.sendReloadItems()
                }
            }
        }
    }

    fun sendOurImageUploadCompleted(message: String, bpmRoom: Room) {
        bpmRoom.listMessages.filterIsInstance<BPMessageBean>().firstOrNull { it.message == message }?.let {
            it.type = BPMItemType.ITEM_USER_IMAGE_RIGHT_COMPLETED
        }

        // The reload and the photo counter run even when no message matches.
        bpmRoom.messenger?.sendReloadItems()
        bpmRoom.counterPhotosSent++
    }

    fun notifyOurImageError(message: String, bpmRoom: Room, messageType: UserMessageType) {
        bpmRoom.listMessages
            .filterIsInstance<BPMessageBean>()
            .firstOrNull { it.message == message }?.let {
                // Incoming images (LEFT) and our own images (RIGHT) map to different error item
                // types.
                val bpmItemType = when(messageType) {
                    UserMessageType.LEFT -> BPMItemType.ITEM_USER_IMAGE_LEFT_ERROR
                    UserMessageType.RIGHT -> BPMItemType.ITEM_USER_IMAGE_RIGHT_ERROR
                }
                it.type = bpmItemType
            }

        bpmRoom.messenger?.sendReloadItems()
    }

    private fun receivedUserImageUp(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedUserImageUp(data)
    }

    private fun receivedUserImageDown(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedUserImageDown(data)
    }

    private fun receivedUserMessage(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedUserMessage(data)
    }

    fun sendSdpOfferOrAnswer(type: String, sdp: String, bpmRoom: Room) {
        bpmRoom.messenger?.sendOfferOrAnswer(type, sdp)
    }

    // 10 receivedOffer() trata o sdp offer recebido
    private fun receivedOffer(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedOffer(data)
    }

    // 11 receivedCredential() trata a credencial recebida
    private fun receivedCredential(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedCredential(data)
    }

    // 12 receivedAnswer() trata o sdp answer recebido
    private fun receivedAnswer(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedAnswer(data)
    }

    fun sendCandidates(sdpMLineIndex: Int, sdpMid: String, sdp: String, bpmRoom: Room) {
        bpmRoom.messenger?.sendCandidate(sdpMLineIndex, sdpMid, sdp)

    }

    // 13 receivedCandidate() trata a troca de candidatos do peer
    private fun receivedCandidate(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedCandidate(data)
    }

    // 14 receivedTurn() trata a mensagem que da a lista de servidores turn
    private fun receivedTurn(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedTurn(data)
    }

    // 15 requestTurn() solicita a lista de servidores apenas se ainda não houver iceServers na sala
    fun requestTurn(bpmRoom: Room) {
        // TURN servers are requested only while the room has none, so repeat calls after a reply
        // send nothing.
        if (bpmRoom.iceServers == null) {
            bpmRoom.messenger?.requestTurn()
        }
    }

    // 16 receivedQuit() trata a saída do chat de um peer
    private fun receivedQuit(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedQuit(data)
    }

    // 17 sendQuit() nossa saída do chat
    fun sendQuit(roomName: String, closeMenu: Boolean = false): Room? {
        val room = ofRoom(roomName)
        sendQuit(room, closeMenu)

        return room
    }

    fun sendQuit(bpmRoom: Room?, closeMenu: Boolean = false) {
        bpmRoom?.let {
            // closeMenu marks the room closed before the check below, so that room no longer
            // counts as open and the socket can be closed once it was the last one.
            if (closeMenu) {
                it.state = BPMRoomState.BPM_ROOM_CLOSED
            }

            it.messenger?.sendQuitMessage()
        }

        // Runs even for an unknown or null room, so quitting can still close a socket left with no
        // open rooms.
        verifyOtherRoomsToDisconnectSocket()
    }

    fun sendQuitAllBPMRooms() {
        // Each quit closes its room, so the final iteration leaves no open rooms and closes the
        // socket.
        listRooms.entries.forEach { (roomName, _) ->
            sendQuit(roomName, true)
        }
    }

    // 18 receivedQuitCall() trata a parada do envio de video no chat
    private fun receivedQuitCall(data: Any) {
        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedQuitCall(data)
    }

    // 19 sendQuitCall() para o envio de video sem sair do chat
    fun sendQuitCall(room: String) {
        ofRoom(room)?.messenger?.sendQuitCall()
    }

    // 20 receivedBlacklistMessage() trata a mensagem de blacklist
    private fun receivedBlacklistMessage(data: Any) {
        Log.d(TAG, "blacklist message: $data")

        Messenger.findOutBPMRoom(data, mapper)?.messenger?.onReceivedBlacklistMessage(data)
    }

    // 19 disconnected() trata a perda da conexao da conversa
    fun disconnected(bpmRoom: Room) {
        SocketRequestBO.setState(WS_STATE.DISCONNECTED)
        markAllRoomsOffline()

        reconnectSocketSignaling(bpmRoom)
    }
    // Reconexão do socket do signaling
    fun reconnectSocketSignaling(bpmRoom: Room) {
        if (SocketRequestBO.canRetryReconnection()) {
            // Configuração do timer para reconexão, verificando a faixa de reconexao, se está online
            // e se o estado do socket é DISCONNECTED para então iniciar a reconexão
            val maxReconnectRange = configBean!!.reconnectRangeMaxTime
            val minReconnectRange = configBean!!.reconnectRangeMinTime
            if (maxReconnectRange > 0 && minReconnectRange > 0) {
                // The range is in milliseconds, so with reconnectRangeMinTime 2 and
                // reconnectRangeMaxTime 5 the wait is drawn from 2000..5000. If either value is 0
                // or less, no timer is scheduled and no reconnection happens from this call.
                val timeToWait = (minReconnectRange * Constants.ONE_SEC..maxReconnectRange * Constants.ONE_SEC).random()
                Log.d(TAG, "Timer: Reconecta em ${timeToWait} ms")
                val timer = Timer()
                timer.schedule(object : TimerTask(){
                    override fun run() {
                        timer.cancel()
                        // Checked when the timer fires, not when it is scheduled. Several
                        // disconnect events can each schedule a timer, and only the ones that
                        // still find the device online and the state DISCONNECTED create a new
                        // socket.
                        if (NetworkMonitor.isInitialized() && NetworkMonitor.isOnline()) {
                            if (SocketRequestBO.state == WS_STATE.DISCONNECTED) {
                                initSignalingReconnection(bpmRoom)
                            }
                        }
                    }
                }, timeToWait.toLong())
            }
        } else {
            Log.d(TAG, "Não deve se reconectar nessa tentativa. Estado atual: ${SocketRequestBO.state}")
        }
    }

    // Loop de reconexão em que percorre todas as salas em caso de desconexão do socket
    private fun sendReconnToAllRoomsOpened() {
        Log.d(TAG, "sendReconnToAllRoomsOpened atual: $currentRoom")
        // Lista de todas as salas que estão ABERTAS ou com ENVIO DE CONVITE RECEBIDO
        // As salas que atualmente está aberta, deve iniciar o loop de reconexão primeiro
        val rooms = listOnlyBPMRoomsOpened()
        // The room currently shown is re-announced first. The rest follow in map order. A null
        // result, when currentRoom is not among the open rooms, is only logged by sendReconn.
        sendReconn(rooms.firstOrNull { it.name == currentRoom })

        rooms.filter { it.name != currentRoom }
            .forEach { sendReconn(it) }
    }

    /**
     * Iniciar a reconexão do signaling
     */
    private fun initSignalingReconnection(room: Room, isReconnection: Boolean = true) {
        Log.d(TAG, "initSignalingReconnection: isReconnection: $isReconnection")

        // Only rooms that are open or have a received invite can carry the reconnection, since
        // their token is used for the socket. Otherwise the first such room in the map is used,
        // and if there is none, no socket is created.
        if (room.state == BPMRoomState.INVITE_RECEIVED || room.state == BPMRoomState.BPM_ROOM_OPENED) {
            createSocketToConnect(room, isReconnection)
        } else {
            //Se não for de INVITE_RECEIVED ou BPM_ROOM_OPENED faço essa nova busca para encontrar a
            //sala que podemos logar/emitir a reconexa
            val rooms = listBPMRooms() //Lista de salas
            if (rooms.isNotEmpty()) {
                rooms.firstOrNull { it.state == BPMRoomState.INVITE_RECEIVED || it.state == BPMRoomState.BPM_ROOM_OPENED }?.let { roomToConnect ->
                    createSocketToConnect(roomToConnect, isReconnection)
                }
            }
        }
    }

    private fun verifyOtherRoomsToDisconnectSocket() {
        if (listOnlyBPMRoomsOpened().isEmpty()) {
            closeSignaling()
        }
    }

    // 21 send() envio da mensagem de imagem ou texto
    fun sendMessage(message: String, bpmRoom: Room) {
        bpmRoom.messenger?.sendUserMessage(message)
    }

    fun sendImageUpload(message: String, localPath: String, bpmRoom: Room) {
        bpmRoom.messenger?.sendUserImageUpload(message, localPath)
    }

    fun sendImageDown(message: String, bpmRoom: Room) {
        bpmRoom.messenger?.sendUserImageDown(message)
    }

    // 22 emit() envia uma mensagem pelo signaling diferente de mensagem de imagem e texto, recebe
    //    com a string event e uma mensagem já pronta para ir
    fun emit(event: String, msg: String) {
        Log.d(TAG, "json: $msg")

        try {
            // A malformed msg is logged and dropped. Without a socket nothing is sent.
            socket?.emit(event, JSONObject(msg))
        } catch (e: JSONException) {
            Log.e(TAG, "Erro envio de json JSONObject $e")
        }
    }

    // 23 emitTimeout() envia uma mensagem pelo signaling diferente de mensagem de imagem e texto, recebe
    //    com a string event e como mensagem um objeto ReconnRoom que é convertido antes de ser enviado
    fun emitTimeout(event: String, msg: ReconnRoomBean, name: String) {
        Log.d(TAG, "json: $msg")

        val timestamp = Timestamp(System.currentTimeMillis())
        // The current epoch milliseconds serve as the emit id. The reply is matched to
        // mapEmitsFunction by this value.
        val id = timestamp.time

        msg.idEmit = id

        val room = ofRoom(name)

        room?.let {
            // The timer is scheduled and its cancel entry is stored before the emit, so a quick
            // reply keyed by idEmit can already cancel it. If the entry is not run within
            // emitReconnectTimeout seconds (10 gives 10000 ms), retrySendReconn fires. Nothing is
            // emitted for an unknown room name.
            val timeout = Timer()
            val emitReconnectTimeout = configBean!!.emitReconnectTimeout
            timeout.schedule(object : TimerTask() {
                override fun run() {
                    timeout.cancel()
                    retrySendReconn(it)
                }
            }, (emitReconnectTimeout * Constants.ONE_SEC))
            it.mapEmitsFunction[id] = {
                timeout.cancel()
            }

            socket?.emit(event, JSONObject(msg.toJson(mapper)))
        }
    }

    // 24 receivedReconnecting() trata o retorno do emitTimeout(event: String, msg:ReconnRoom-) basica
    //    mente trata quando aguarda um retorno de uma mensagem de reconexao
    private fun receivedReconnecting(data: Any) {
        val room: Room? = Messenger.findOutBPMRoom(data, mapper)
        room?.let {
            val status = it.messenger?.onReceivedReconnecting(data)

            when (status) {
                BPMReconStatus.RECONNECTED_ROOM.status -> {
                    ChatManager.getInstance().updateBPMRoomConnection(it, true)
                }
                BPMReconStatus.EXPIRED_ROOM.status -> {
                    ChatManager.getInstance().updateBPMRoomConnection(it, false)
                }
                // An unexpected error retries through retrySendReconn, so it counts against
                // emitReconnectRetries. An expired room only goes offline and is not quit here.
                BPMReconStatus.UNEXPECTED_ERROR.status -> {
                    retrySendReconn(it)
                }
                else -> { Log.d(TAG, "receivedReconnecting status inesperado: $status") }
            }
        }
    }

    // 25 retrySendReconn() configura o loop para as tentativas de reconexao
    private fun retrySendReconn(room: Room) {
        Log.d(TAG, "retrySendReconn: ${room.name}")

        val emitReconnectRetries = configBean!!.emitReconnectRetries
        val attemptsEmitReconn = room.attemptsEmitReconn

        Log.d(TAG, "retrySendReconn tentativa $attemptsEmitReconn sendo maximo $emitReconnectRetries")

        // With emitReconnectRetries 3, calls at attempts 0, 1 and 2 resend and raise the count.
        // The call at 3 gives up: it marks the room offline with code 403 and quits it. The count
        // is not reset here.
        if (attemptsEmitReconn < emitReconnectRetries) {
            room.attemptsEmitReconn = room.attemptsEmitReconn + 1
            sendReconn(room)
        } else {
            room.lateStatusCode = 403
            room.lateMessageReconnection = "timeout do reconnection. tentativas esgotadas"

            ChatManager.getInstance().updateBPMRoomConnection(room, false)
            sendQuit(room.name)
        }
    }

    // 26 sendReconn() envia o emit para a reconexao de uma sala
    //    Quando porém ?
    //        - Quando sua conexao cair e o signaling se reconectar
    fun sendReconn(bpmRoom: Room?) {
        Log.d(TAG, "sendReconn: ${bpmRoom?.name}")

        if (bpmRoom != null) {
            bpmRoom.messenger?.sendReconn(bpmRoom)
        } else {
            Log.e(TAG, "BPM null para EMIT da reconexão")
        }
    }

    fun setVideoListener(videoListener: VideoListener?, bpmRoom: Room) {
        bpmRoom.messenger?.setListener(videoListener)
    }

    fun setVideoPreviewListener(previewListener: VideoPreviewListener?, bpmRoom: Room) {
        bpmRoom.messenger?.setListener(previewListener)
    }

    fun setStreamListenerReceived(stream: MessageReceivedListener?, bpmRoom: Room) {
        bpmRoom.messenger?.setListener(stream)
    }

    fun clearImages(bpmRoom: String) {
        Log.d(TAG, "clearImages: $bpmRoom")

        val dirBPM = UtilsFile.dirBPMPhotos(bpmRoom)
        UtilsFile.removeFileOrDir(dirBPM)

    }

    fun clearAllImages() {
        val dirBPM = UtilsFile.dirBPMPhotos()
        dirBPM.listFiles().forEach { UtilsFile.removeFileOrDir(it) }
    }

    // 31 closeSignaling() fecha de vez o signaling e o socket
    //    quando isso? quando não tem conversa
    fun closeSignaling() {
        SocketRequestBO.cancelTimerLooper()
        socket?.also {
            // Listeners are removed before close so the "disconnect" handler does not run
            // disconnected(), which would mark rooms offline and schedule a reconnection for a
            // socket closed on purpose.
            it.off()
            it.close()
        }

        socket = null

        // Closing the signaling also deletes every stored room photo.
        clearAllImages()
    }

    private fun registerListenerOn(event: String, unit: () -> Unit) {
        Log.d(TAG, "registerListenerOn: $event")

        // Removing the previous handler first keeps one handler per event from this object.
        // Without it, every reconnection would stack another copy and each server message would be
        // handled several times.
        socket?.off(event)
        socket?.on(event, Emitter.Listener {
            unit()
        })
    }

    private fun registerListenerOn(event: String, listener: Emitter.Listener) {
        Log.d(TAG, "registerListenerOn: $event")

        socket?.off(event)
        socket?.on(event, listener)
    }

    private fun registerListenerOnce(event: String, unit: () -> Unit) {
        Log.d(TAG, "registerListenerOnce: $event")

        socket?.off(event)
        socket?.once(event, Emitter.Listener {
            unit()
        })
    }

    private fun registerListenerOnce(event: String, listener: Emitter.Listener) {
        Log.d(TAG, "registerListenerOnce: $event")

        socket?.off(event)
        socket?.once(event, listener)
    }

    //Abaixo tem funções que controlam via Hash as salas que serão controladas
    var listRooms: MutableMap<String, Room> = mutableMapOf()

    fun ofRoom(room: String?): Room? = room?.let { listRooms[it] }

    fun addRooms(rooms: List<Room>) {
        rooms.forEach { newRoom(it) }
    }

    fun newRoom(room: Room) {
        // Rooms are keyed by name, so adding a room with an existing name replaces the earlier
        // one.
        listRooms[room.name] = room
    }

    fun listBPMRooms(): List<Room> {
        return listRooms.values.toList()
    }

    fun listOnlyBPMRoomsOpened(): List<Room> {
        return listBPMRooms().filter { it.state == BPMRoomState.BPM_ROOM_OPENED || it.state == BPMRoomState.INVITE_RECEIVED }
    }

    fun listBPMRoomsToMenu(): List<Room> {
        return listBPMRooms()
            .filter { it.state != BPMRoomState.INVITE_CANCELED }
            .filter { it.state != BPMRoomState.BPM_ROOM_CLOSED }
            .toList()
    }
}
