/*
 * Keeps one ChatRoomClient per room id in a concurrent map and routes joins, outgoing messages,
 * exits and reconnects to it. joinRoom builds a client through Koin and hands it the Messenger
 * received at bind time plus this service as its listener, but never puts it in the map; the map
 * is filled only through addRoomThread, the listener method. A receiver registered in onCreate
 * reconnects every disconnected client when the connection-on broadcast arrives. onDestroy
 * unregisters that receiver.
 */
package br.com.obnelia.batepapo.old.model.business.room

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.IBinder
import android.os.Messenger

import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.room.ChatRoomClient
import br.com.obnelia.batepapo.old.model.business.room.bpmodule.ChatServiceRoomsListener
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants
import br.com.obnelia.tools.log.model.extensions.clogD
import br.com.obnelia.tools.log.model.extensions.clogE
import br.com.obnelia.tools.log.model.extensions.clogW

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf

class ChatService : Service(), ChatServiceRoomsListener {

    private var mAppOnlineReceiver: AppOnlineServiceReceiver? = null
    /**
     * Guards iterate-then-clear, removal and the reconnect loops; addRoomThread and sendMessage
     * touch the map without it and rely on ConcurrentHashMap alone.
     */
    private val mListenRoomThreadsLock = Any()
    private val listRoomWebSocket: ConcurrentMap<String, ChatRoomClient> = ConcurrentHashMap()
    /**
     * Set only in onBind, so a room joined before any bind, or after binds without extras, gets a
     * null messenger.
     */
    private var mMessenger: Messenger? = null
    private val mBinder = LocalBinder()

    override fun addRoomThread(roomId: String, roomThread: ChatRoomClient): Boolean {

        // The trim predicate drops spaces and control characters, so an id like "  " is refused
        // and false is returned.
        if (roomId.trim { it <= ' ' }.isEmpty()) return false

        // A later client for the same room id replaces the earlier one, which is disconnected so
        // its socket does not stay open.
        val previous = listRoomWebSocket.put(roomId, roomThread)
        if (previous != null && previous !== roomThread) previous.disconnect()

        return true
    }

    fun exitAllRooms() {
        synchronized(mListenRoomThreadsLock) {
            for (chatRoomClientEntry in listRoomWebSocket.entries) {
                chatRoomClientEntry.value.disconnect()
            }
            listRoomWebSocket.clear()
        }
    }

    private fun removeRoomThread(roomId: String): ChatRoomClient? {
        var roomWS: ChatRoomClient? = null
        // Blank ids return null without touching the map, the same result as an id that was never
        // added.
        if (roomId.trim { it <= ' ' }.isEmpty()) return roomWS

        synchronized(mListenRoomThreadsLock) {
            roomWS = listRoomWebSocket.remove(roomId)
        }

        return roomWS
    }

    fun joinRoom(roomId: String, token: String) {
        if (roomId.trim { it <= ' ' }.isEmpty()) return

        // The room id is passed as the Koin parameter of the ChatRoomClient definition in the root
        // scope.
        val chatRoomClient :ChatRoomClient = getKoin()._scopeRegistry.rootScope.get(clazz = ChatRoomClient::class, qualifier = null){ parametersOf(roomId)}

        // Passing this service as listener is how addRoomThread and onDisconnectRoomToTryReconnect
        // get called back for this room.
        chatRoomClient.createRoom(token, mMessenger, this)
        chatRoomClient.connect()
    }

    fun exitRoom(roomId: String) {
        clogD("ChatService: setOutRoom roomId = $roomId")

        // Removal happens under the lock, but disconnect runs after it is released; an unknown id
        // yields null and nothing is disconnected.
        val roomWS = removeRoomThread(roomId)
        roomWS?.disconnect()
    }

    fun sendMessage(text: String, roomId: String) {

        if (listRoomWebSocket.containsKey(roomId)) {
            val chatRoomClient = listRoomWebSocket[roomId]
            chatRoomClient?.sentMessage(text)

        } else {
            // A missing room is reported to both loggers and the text is dropped.
            BPLogger.w(LOG_TAG, "Não encontrou sala na lista de salas! roomId = $roomId")
            clogE("Não encontrou sala na lista de salas para enviar mensagem! roomId = $roomId")
        }
    }

    fun reconnectAllRooms() {
        clogW("ChatService: reconnectAllRooms")

        synchronized(mListenRoomThreadsLock) {
            for (chatRoomClientEntry in listRoomWebSocket.entries) {
                val chatRoomClient = chatRoomClientEntry.value
                // Clients that still report a connected websocket are left alone, so a repeated
                // broadcast does not restart live rooms.
                if (!chatRoomClient.isWebsocketConnected()) {
                    chatRoomClient.reconnect()
                }
            }
        }
    }

    fun reconnectAtRoom(roomId: String) {
        synchronized(mListenRoomThreadsLock) {
            if (listRoomWebSocket.containsKey(roomId)) {
                val chatRoomClient = listRoomWebSocket[roomId]
                if (chatRoomClient != null && !chatRoomClient.isWebsocketConnected()) {
                    chatRoomClient.reconnect()
                }
            }
        }
    }

    /**
     * Lets an in-process caller reach this service instance directly after binding.
     */
    inner class LocalBinder : Binder() {
        val service: ChatService
            get() = this@ChatService
    }

    override fun onBind(intent: Intent): IBinder? {
        // The flag lives in the companion object, so it is shared by every instance and reads
        // false again after onUnbind.
        isBoundService = true
        val bundle = intent.extras
        // Each bind carrying extras replaces the messenger; rooms already created keep whatever
        // messenger they were given at joinRoom.
        if (bundle != null) mMessenger = (bundle.get("br.com.obnelia.batepapo.model.business.room.EXTRA_MESSENGER") as Messenger)
        return mBinder
    }

    override fun onUnbind(intent: Intent): Boolean {
        isBoundService = false
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()

        mAppOnlineReceiver = AppOnlineServiceReceiver()

        val filterOnline = IntentFilter(BaseIntentConstants.INTENT_NOTIFY_CONNECTION_ON)
        // Registered here and released in onDestroy, so reconnects are triggered only while the
        // service exists.
        registerReceiver(mAppOnlineReceiver, filterOnline)
    }

    override fun onDestroy() {
        UtilsView.unregisterBroadcastReceiver(this, mAppOnlineReceiver)
        super.onDestroy()
    }

    inner class AppOnlineServiceReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            reconnectAllRooms()


            // Only the first opened room's signaling socket is reconnected; an empty list skips
            // this step.
            val listRoomBPMOpened = SignalingManager.listOnlyBPMRoomsOpened()

            if (!listRoomBPMOpened.isEmpty()) {
                val room = listRoomBPMOpened[0]
                SignalingManager.reconnectSocketSignaling(room)
            }
        }
    }

    override fun onDisconnectRoomToTryReconnect(roomId: String?) {
        clogW("ChatService: onDisconnectRoomToTryReconnect: $roomId")

        // A null id is ignored; otherwise only that room is reconnected, and only if it is still
        // mapped and disconnected.
        if (roomId != null) {
            reconnectAtRoom(roomId)
        }
    }

    companion object {
        @JvmField
        val LOG_TAG: String = ChatService::class.java.simpleName

        /**
         * Readable from outside, but written only by onBind and onUnbind.
         */
        var isBoundService: Boolean = false
            private set
    }
}
