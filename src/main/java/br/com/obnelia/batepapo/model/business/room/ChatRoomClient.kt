/*
 * Wraps one chat room's websocket connection. createRoom must run before any other method, because
 * it fills the lateinit token, id and client and wires the shared ChatRoomReceiver to this object
 * as its listener. Receiver events come back through the IChatRoomEvents methods, which update the
 * connection state, forward room messages to the service Messenger, and register the room with the
 * service listener once connected. mState is shared by connect, updateStatus and the state
 * queries.
 */
package br.com.obnelia.batepapo.model.business.room

import android.net.Uri
import android.os.Message
import android.os.Messenger
import br.com.obnelia.base.websocket.model.AutobahnClient
import br.com.obnelia.base.websocket.model.WebSocketClientProxy
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.AppServicesConfigBean
import br.com.obnelia.batepapo.model.bean.config.WebSocketConfigBean
import br.com.obnelia.batepapo.old.model.business.room.bpmodule.ChatServiceRoomsListener
import br.com.obnelia.batepapo.util.constants.Constants
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.tools.base.controller.network.NetworkMonitor
import kotlin.random.Random

class ChatRoomClient(val name: String, private val chatReceiver: ChatRoomReceiver): IChatRoomEvents {

    //region Variable
    private lateinit var roomToken: String
    private lateinit var bpId: String
    private lateinit var client: WebSocketClientProxy
    private var messenger: Messenger? = null
    private var listener: ChatServiceRoomsListener? = null
    /**
     * Starts as NO_CONNECTED, so isNotDisconnected reports true even before connect is called.
     */
    private var mState = StateConnection.NO_CONNECTED
    private val config: WebSocketConfigBean by lazy {
        AppSingleton.getInstance().remoteConfigBean.websocketConfig
    }
    //endregion

    //region Methods
    fun createRoom(token: String, serviceMsg: Messenger?, serviceListener: ChatServiceRoomsListener, urlBase: String = AppServicesConfigBean.chatRoomWebsocket) {
        // nextInt's upper bound is exclusive, so the id runs from 1 to 999. The same id becomes
        // the bpId query parameter and the cookie name, e.g. 42 gives "BPWS_TOKEN_42".
        val id = Random.nextInt(1, 1000).toString()
        val bpIdToken = "BPWS_TOKEN_$id"

        val socketUri = getUriSocket(id, urlBase)
        chatReceiver.name = name
        chatReceiver.listener = this
        chatReceiver.token = token
        chatReceiver.url = socketUri

        bpId = id
        roomToken = token
        messenger = serviceMsg
        listener = serviceListener

        // Headers are derived from the socket URI, then the app version and a cookie carrying the
        // room token are added. The timeout is the configured value multiplied by ONE_SEC.
        val headers = AppSingleton.getInstance().requestSetupConfigBean.getHeaders(socketUri)
        headers["x-app-version"] = AppSingleton.getInstance().appVersion
        headers["Cookie"] = "$bpIdToken=$roomToken"
        client = AutobahnClient(chatReceiver, socketUri, Constants.ONE_SEC * config.connectionTimeout, chatReceiver, headers)
    }

    private fun getUriSocket(bpId: String, urlBase: String): String {
        val builder = Uri.parse(urlBase).buildUpon()
        builder.appendQueryParameter(BP_ID, bpId)
        return builder.build().toString()
    }

    /**
     * Rebuilds the URI from the fallback base with the same bpId, so the cookie name set in
     * createRoom still matches.
     */
    override fun changeToFallback() {
        client.setUrl(getUriSocket(bpId, AppServicesConfigBean.chatRoomFallback))
    }

    override fun chatMessage(msg: Message) {
        dispatchMessageRoom(msg)
    }

    override fun connect() {
        updateStatus(StateConnection.CONNECTING)
        client.connect()
    }

    override fun disconnect() {
        client.disconnect()
    }

    /**
     * If createRoom got a null Messenger, the message is dropped without notice.
     */
    override fun dispatchMessageRoom(msg: Message) {
        messenger?.send(msg)
    }

    override fun isConnecting(): Boolean {
        return mState == StateConnection.CONNECTING
    }

    override fun isNotDisconnected(): Boolean {
        return mState != StateConnection.DISCONNECTED
    }

    override fun isWebsocketConnected(): Boolean {
        return client.isConnected
    }

    /**
     * Returns false when no service listener is set.
     */
    override fun onConnected() : Boolean {
        return listener?.addRoomThread(name, this) ?: false
    }

    fun reconnect() {
        chatReceiver.reconnect()
    }

    /**
     * Being offline or disconnected only logs a warning; the text is still handed to the client.
     */
    fun sentMessage(text: String) {
        val offline = !NetworkMonitor.isInitialized() || !NetworkMonitor.isOnline()

        val connected = isWebsocketConnected()
        if (offline || !connected) {
            BPLogger.w(TAG,"Metodo: sentMessage. Offline para Envio de mensagem: Rede online=${!offline} Cliente WS conectado=$connected")
        }

        client.sentMessage(text)
    }

    override fun updateStatus(stateConnection: StateConnection) {
        mState = stateConnection
    }
    //endregion

    companion object {
        //region Variable
        const val BP_ID = "bpId"

        private val TAG by lazy {
            ChatRoomClient::class.java.simpleName
        }
        //endregion
    }
}
