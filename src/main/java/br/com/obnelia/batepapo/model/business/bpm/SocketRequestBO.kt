package br.com.obnelia.batepapo.model.business.bpm

import android.util.Log

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.BPMConfigBean

import io.socket.client.IO
import io.socket.client.Socket

import java.net.URISyntaxException
import java.util.Timer
import java.util.TimerTask

/**
 * Creates the signalling socket and keeps its connection state and the count of reconnection
 * attempts, bounded by the remote config's reconnect-retries. Socket.IO's own reconnection is off:
 * SignalingManager reconnects by itself.
 */
object SocketRequestBO {

    private const val TAG = "SocketRequestBO"

    private val configBean: BPMConfigBean?
        get() = AppSingleton.instance.remoteConfigBean.bpmConfigBean

    private var currentState = WS_STATE.DISCONNECTED
    val state: WS_STATE
        get() = currentState

    private var attempts = 0

    // Watches a connection in progress: still not connected after the wait, the socket counts as
    // disconnected.
    private var timerLooper: Timer? = null

    @Synchronized
    fun setState(newState: WS_STATE) {
        Log.d(TAG, "setState: $currentState -> $newState")
        currentState = newState
        if (newState == WS_STATE.CONNECTED) {
            cancelTimerLooper()
            resetAttemptsAfterReconnectionDone()
        }
    }

    fun resetAttemptsAfterReconnectionDone() {
        attempts = 0
    }

    /**
     * Counts one more attempt; false once reconnect-retries attempts were made since the last
     * connection.
     */
    fun canRetryReconnection(): Boolean {
        val maxAttempts = configBean?.reconnectRetries ?: 0
        if (attempts >= maxAttempts) {
            return false
        }
        attempts++
        return true
    }

    /**
     * Returns null when the address is missing or malformed. The room token goes in the query.
     */
    fun createSocket(url: String?, token: String, isReconnection: Boolean): Socket? {
        if (url.isNullOrEmpty()) {
            Log.e(TAG, "createSocket: no signalling address")
            return null
        }
        val options = IO.Options().apply {
            forceNew = isReconnection
            reconnection = false
            query = "token=$token"
        }
        return try {
            val socket = IO.socket(url, options)
            startTimerLooper()
            socket
        } catch (e: URISyntaxException) {
            Log.e(TAG, "createSocket: ${e.message}")
            null
        }
    }

    private fun startTimerLooper() {
        cancelTimerLooper()
        val waitMillis = (configBean?.reconnectRangeMaxTime ?: 0) * 1000L
        if (waitMillis <= 0) {
            return
        }
        timerLooper = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    synchronized(SocketRequestBO) {
                        if (currentState != WS_STATE.CONNECTED) {
                            currentState = WS_STATE.DISCONNECTED
                        }
                    }
                }
            }, waitMillis)
        }
    }

    fun cancelTimerLooper() {
        timerLooper?.cancel()
        timerLooper = null
    }
}
