/*
 * Handles websocket callbacks for one chat room. It parses incoming text into error or chat beans
 * and passes them to an IChatRoomEvents listener as android Messages: `what` holds a
 * ChatRoomMessageType ordinal and the Bundle holds the room id. hadConnectedOnetime and an attempt
 * counter decide which retry limit applies. Abnormal disconnects, connection errors and inactivity
 * all lead to reconnect(). reconnect() schedules a one-shot Timer, and that task later checks
 * listener state and network under a lock before calling listener.connect(). listener and name are
 * lateinit and must be assigned before any callback arrives.
 */
package br.com.obnelia.batepapo.model.business.room

import android.os.Bundle
import android.os.Message

import br.com.obnelia.base.websocket.model.IWebSocketReconnection
import br.com.obnelia.base.websocket.model.WebSocketClientCallback
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.WebSocketConfigBean
import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean
import br.com.obnelia.batepapo.util.UtilsNetwork
import br.com.obnelia.batepapo.util.constants.Constants
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.tools.base.controller.network.NetworkMonitor
import br.com.obnelia.tools.log.model.business.UOLLog
import br.com.obnelia.tools.log.model.extensions.clogD
import br.com.obnelia.tools.log.model.extensions.clogE
import br.com.obnelia.tools.log.model.extensions.clogW

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

class ChatRoomReceiver(private val mapper: ObjectMapper) : WebSocketClientCallback, IWebSocketReconnection {

  lateinit var listener: IChatRoomEvents
  lateinit var name: String
  lateinit var url: String
  lateinit var token: String

  /**
   * Read from AppSingleton on first use and cached for the lifetime of this receiver.
   */
  private val config: WebSocketConfigBean by lazy {
    AppSingleton.instance.remoteConfigBean.websocketConfig
  }

  /**
   * Incremented only when a connect is actually issued in handleReconnectionWhenIsOnline. Reset
   * only when a text message arrives.
   */
  private var mAttemptsReconnection: Int = 0
  /**
   * Serialises the check-then-connect sequence, so two timer tasks firing together cannot both
   * call listener.connect().
   */
  private val mLockNewConnection = Object()
  /**
   * False until the first connect. After that it holds whatever listener.onConnected() returns, so
   * it can go back to false.
   */
  private var hadConnectedOnetime: Boolean = false

  private fun onConnectedReceived() {
    // The success event is logged only while no connection has been recorded yet.
    if (!hadConnectedOnetime) {
      UOLLog.customEvent("Sucesso conexao WSS", mapOf("Rede" to UtilsNetwork.getNetworkType(), "IPv6" to UtilsNetwork.isIPv6().toString()))
    }
    hadConnectedOnetime = listener.onConnected()

    dispatchMessage(ChatRoomMessageType.MESSAGE_JOIN_CONNECTED_ROOM, name)
  }

  /**
   * Before the first connection the limit is connectionRetry; afterwards it is reconnectionRetry.
   * Example: with connectionRetry 3, the third issued attempt makes this true.
   */
  private fun attemptsAreOver() : Boolean {
    val configRetry = if (hadConnectedOnetime) {
      config.reconnectionRetry
    } else {
      config.connectionRetry
    }

    return mAttemptsReconnection >= configRetry
  }

  private fun dispatchMessage(what: ChatRoomMessageType, roomId: String) {
    dispatchMessage(what, roomId, null)
  }

  private fun dispatchMessage(what: ChatRoomMessageType, roomId: String, contentStr: String) {
    dispatchMessage(what, roomId, Bundle().apply {
      putString("br.com.obnelia.batepapo.model.business.room.EXTRA_MESSAGE_CONTENT", contentStr)
    })
  }

  private fun dispatchMessage(what: ChatRoomMessageType, roomId: String, obj: Serializable) {
    val bundle = Bundle().apply {
      putSerializable("br.com.obnelia.batepapo.model.business.room.EXTRA_MESSAGE_CONTENT", obj)
    }
    dispatchMessage(what, roomId, bundle)
  }

  /**
   * A null bundle becomes an empty one. The room id is always written, replacing any value already
   * under that key.
   */
  private fun dispatchMessage(what: ChatRoomMessageType, roomId: String, bundle: Bundle?) {
    val bundleInner = bundle ?: Bundle()
    bundleInner.putString("br.com.obnelia.batepapo.model.business.room.EXTRA_ROOM_ID", roomId)
    val message = makeMessage(what, bundleInner)
    listener.dispatchMessageRoom(message)
  }

  /**
   * Returns early, without counting an attempt, when already connected or connecting, or when
   * NetworkMonitor is uninitialised or offline. In those cases no new timer is scheduled either.
   */
  private fun handleReconnectionWhenIsOnline() {
    synchronized(mLockNewConnection) {
      if (listener.isWebsocketConnected() || listener.isConnecting()) {
        return
      }

      if (!NetworkMonitor.isInitialized() || !NetworkMonitor.isOnline()) {
        return
      }

      // The listener is switched to its fallback before every attempt made while no connection has
      // succeeded yet.
      if (!hadConnectedOnetime) {
        listener.changeToFallback()
      }

      mAttemptsReconnection++
      listener.connect()

    }
  }

  private fun resetCounterAttempts() {
    mAttemptsReconnection = 0
  }

  /**
   * Consumers must map `what` back through the enum's declaration order, so reordering
   * ChatRoomMessageType changes the meaning of messages.
   */
  private fun makeMessage(what: ChatRoomMessageType, bundle: Bundle): Message {
    val msg = Message()
    msg.what = what.ordinal
    msg.data = bundle

    return msg
  }

  /**
   * The ErrorBean (code 6002) goes under EXTRA_MESSAGE_CONTENT_BEAN. The room id written here is
   * written again by dispatchMessage.
   */
  private fun sendErrorFirstConnection() {
    clogW("sendErrorFirstConnection: $name")
    Bundle().apply {
      putString("br.com.obnelia.batepapo.model.business.room.EXTRA_ROOM_ID", name)
      putSerializable("br.com.obnelia.batepapo.model.business.room.EXTRA_MESSAGE_CONTENT_BEAN", ErrorBean("Estamos com indisponibilidade no momento. Por favor, entre na sala novamente.", 6002L))
    }.also {
      BPLogger.w(TAG, "Metodo: sendErrorFirstConnection: Mensagem: Estamos com indisponibilidade no momento. Por favor, entre na sala novamente.")
      dispatchMessage(ChatRoomMessageType.MESSAGE_JOIN_ERROR_ROOM, name, it)
    }

  }

  private fun treatmentConnectionError(throwable: Exception) {
    // After a successful connection an error triggers a retry. Before one, the user is only shown
    // the unavailability error, and no retry is started here.
    if (hadConnectedOnetime) {
      reconnectOnConnectException(throwable)
    } else {
      sendErrorFirstConnection()
    }

    clogE("treatmentConnectionError", throwable)
  }

  fun reconnect() {
    // Example: reconnectionDelay 5 gives 5 * ONE_SEC. The very first attempt, with the counter at
    // 0, waits only ONE_SEC instead.
    var reconnectDelay = config.reconnectionDelay * Constants.ONE_SEC

    // Once the limit is reached, a room that has connected before reports a disconnect, while a
    // room that never connected reports the join error.
    if (attemptsAreOver()) {
      if (hadConnectedOnetime) {
        dispatchMessage(ChatRoomMessageType.MESSAGE_ROOM_DISCONNECTED, name)
      } else {
        clogW("Retentativas de entrada na sala alcançadas")
        sendErrorFirstConnection()
      }

      return
    }

    if (listener.isConnecting()) //deixa a tentativa feita continuar
      return

    if (mAttemptsReconnection == 0) {
      reconnectDelay = Constants.ONE_SEC
    }

    // Each call creates its own Timer. The task cancels it so the timer thread ends after the
    // single run.
    val timer = Timer()
    timer.schedule(object : TimerTask() {
      override fun run() {
        timer.cancel()
        handleReconnectionWhenIsOnline()
      }
    }, reconnectDelay.toLong())

  }

  override fun onConnected(headers: MutableMap<String, MutableList<String>>?) {
    // Status is set to CONNECTED before onConnectedReceived, so the listener already sees the new
    // state when asked.
    listener.updateStatus(StateConnection.CONNECTED)
    clogD("onConnected: Websocket Header: $headers")
    onConnectedReceived()
  }

  override fun onTextMessage(textReceived: String?) {
    // Any received text, even null or text that fails to parse, resets the attempt counter.
    resetCounterAttempts()
    if (textReceived == null) {
      return
    }
    try {
      val message: Message

      val bundle = Bundle().apply {
        putString("br.com.obnelia.batepapo.model.business.room.EXTRA_ROOM_ID", name)
      }

      // The text is tried as an ErrorBean first and read as a ChatMessageBean only when that
      // returns null. Any parse exception is logged, and nothing is dispatched.
      val errorBean = ErrorBean.fromJson(textReceived, mapper)

      if (errorBean == null) {
        val chatMessageBean: ChatMessageBean = mapper.readerFor(ChatMessageBean::class.java).readValue(textReceived)
        chatMessageBean.messageType

        bundle.putSerializable("br.com.obnelia.batepapo.model.business.room.EXTRA_MESSAGE_CONTENT_BEAN", chatMessageBean)

        message = makeMessage(ChatRoomMessageType.MESSAGE_JSON_BLOCK, bundle)
      } else {
        bundle.putSerializable("br.com.obnelia.batepapo.model.business.room.EXTRA_MESSAGE_CONTENT_BEAN", errorBean)

        message = makeMessage(ChatRoomMessageType.MESSAGE_JSON_BLOCK_ERROR, bundle)
      }

      listener.chatMessage(message)
    } catch (e: Exception) {
      clogE("Erro ao parsear mensagem da sala: $textReceived", e)
    }
  }

  /**
   * A NORMAL close only reports the disconnect. Any other reason, including null, retries. If the
   * retry limit is reached before any successful connection, the failure is also logged as a
   * custom event.
   */
  private fun onDisconnectedReceived(closeReason: WebSocketClientCallback.ConnectionCloseReason?, closeCode: String?, serverCode: Int) {
    clogD("${name} disconectou codigo: $serverCode mensagem: $closeReason")
    if (closeReason != WebSocketClientCallback.ConnectionCloseReason.NORMAL) {
      clogD("Tipo de fechamento: $closeCode")
      reconnect()
      if (!hadConnectedOnetime && attemptsAreOver()) {
        val networkType = UtilsNetwork.getNetworkType()
        val reason = closeReason?.name
        clogW("CustomEvent: 1a conexão WS. Rede: $networkType. Tipo de falha: $reason")
        UOLLog.setString("Rede", networkType)
        UOLLog.customEvent("Falha conexão WSS", mapOf("Tipo" to reason, "Rede" to networkType, "Motivo" to closeReason, "Cód. servidor" to serverCode))
        BPLogger.w(TAG, "Falha conexão WSS: $networkType codigo: $closeCode razao: $closeReason serverCod $serverCode wsurl $url")
      }
    } else {
      dispatchMessage(ChatRoomMessageType.MESSAGE_ROOM_DISCONNECTED, name)
    }
  }

  override fun onWSInactiveToForward(message: String?) {
    // Reconnects and notifies the listener only when it does not report itself as disconnected.
    if (listener.isNotDisconnected()) {
      reconnect()
      dispatchMessage(ChatRoomMessageType.MESSAGE_MISSED_TRY_RECONNECTION, name)
    }
  }

  override fun onConnectFailedException(error: Exception?) {

  }

  override fun onConnectionError(messageError: String?, causeError: Throwable?) {
    listener.updateStatus(StateConnection.NO_CONNECTED)
    val infoLog = "FirstConnError onConnectionError messageError $messageError causeError $causeError"
    BPLogger.e(TAG, infoLog).also {
      clogW(infoLog)
    }
    // The message and the cause are wrapped in a new Exception so they can go through
    // treatmentConnectionError.
    treatmentConnectionError(Exception(messageError, causeError))
    UOLLog.customEvent("WebSocketException handshake WSS", mapOf("Rede" to UtilsNetwork.getNetworkType(), "Mensagem" to messageError, "Causa" to "$causeError"))
  }

  /**
   * This overload and the other empty callbacks below do nothing, so these errors, binary frames,
   * raw text and close frames reach no listener.
   */
  override fun onConnectionError(closeCode: Int, reason: String?) {
  }

  override fun onError(causeError: Throwable?) {
  }

  override fun onDisconnected(closeReason: WebSocketClientCallback.ConnectionCloseReason?, closeCode: String?, serverCode: Int) {
    listener.updateStatus(StateConnection.DISCONNECTED)
    onDisconnectedReceived(closeReason, closeCode, serverCode)
  }

  override fun reconnectOnConnectException(e: Exception?) {
    clogW("reconnectOnConnectException. Vindo da tentativa de reconexão que ocorreu", e)
    reconnect()
  }

  /**
   * The exception is only logged. The result is the current hadConnectedOnetime flag.
   */
  override fun getHasConnectedOnetime(e: Exception?): Boolean {
    clogW("getHasConnectedOnetime: ${e?.message} ${e?.cause}")

    return hadConnectedOnetime
  }

  override fun onBinaryMessage(payload: ByteArray?) {

  }

  override fun onRawTextMessage(payload: ByteArray?) {
  }

  override fun onCloseFrame(closeCode: Int, closeReason: String?) {

  }

  companion object {
    /**
     * Computed on first use and shared by all instances.
     */
    private val TAG by lazy { ChatRoomReceiver::class.java.simpleName }
  }
}
