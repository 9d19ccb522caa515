/*
 * Keeps a long-lived streaming request open to receive nearby invites, and passes each received
 * block to a bound client through its Messenger. A client binds with a Messenger in the intent
 * extras, gets the service through LocalBinder and calls startReceiveNearbyInvites. That call
 * starts a ListenInvitesThread, which asks GeoModel.listenRequest to connect. On success the
 * response body is read on an AsyncTask pool thread, where readOriginal splits the character
 * stream into callback(...); blocks and sends each payload as MESSAGE_JSON_BLOCK.
 * stopReceiveNearbyInvites only sets each thread's canceled flag; the thread's read loop then
 * returns, closes its streams and removes the thread from mInvitesThreadList.
 */
package br.com.obnelia.batepapo.old.model.business.geolocation

import android.app.Service
import android.content.Intent
import android.os.AsyncTask
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log

import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import br.com.obnelia.batepapo.model.business.geo.GeoModel
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.batepapo.model.business.room.KickException
import br.com.obnelia.old.batepapo.utils.UtilsTrace

import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.net.SocketTimeoutException
import java.util.Date

import okhttp3.ResponseBody

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * mMessenger, isOnline and mInvitesThreadList are written by the client-facing methods and read
 * from listener and pool threads.
 */
class NearbyInvitesService : Service(), KoinComponent {

    companion object {
        private val LOG_TAG = NearbyInvitesService::class.java.simpleName

        /**
         * Intent extra key under which onBind expects the client's Messenger.
         */
        const val EXTRA_MESSENGER = "br.com.obnelia.batepapo.model.business.geolocation.EXTRA_MESSENGER"
        /**
         * Bundle key for each reply's payload: a JSON string for MESSAGE_JSON_BLOCK, or an
         * ErrorBean (possibly null) for MESSAGE_RECEIVE_INVITES_FAILED.
         */
        const val EXTRA_MESSAGE_CONTENT = "br.com.obnelia.batepapo.model.business.geolocation.EXTRA_MESSAGE_CONTENT"
        private const val STREAM_ENCODING = "UTF-8"
        private const val TIME_THRESHOLD: Long = 290000 // 4min 50s
        /**
         * fail indexes this by trialCount after incrementing it, so it reads index 1 or higher: 1
         * s after the first failure, 5 s after the second, then 10 s from the third on.
         */
        private val TIME_SCALE = arrayOf(0L, 1000L, 5000L, 10000L) // 0s, 1s, 5s, 10s

        /**
         * Wrapper around each JSON payload in the stream; readOriginal uses both ends to find
         * where a block is complete and strips them before sending.
         */
        const val JSON_BLOCK_PREFIX = "callback("
        const val JSON_BLOCK_SUFIX = ");"

        private const val BUFFER_SIZE = 1024
    }

    /**
     * Sent as Message.what by ordinal, so reordering these entries changes the numbers the client
     * receives.
     */
    internal enum class NearbyInvitesServiceMessages {
        MESSAGE_RECEIVE_INVITES,
        MESSAGE_RECEIVE_INVITES_FAILED,
        MESSAGE_STOP_RECEIVE_INVITES,
        MESSAGE_JSON_BLOCK
    }

    /**
     * Set by onBind; a later bind replaces it. While it is null, every sendMessage call is dropped
     * with a warning.
     */
    private var mMessenger: Messenger? = null
    /**
     * Becomes true only inside success, once a connection is up, and is cleared by fail, by a
     * failed read and by stopReceiveNearbyInvites.
     */
    private var isOnline = false
    private val mBinder = LocalBinder()
    private val model: GeoModel by inject()
    /**
     * Guarded by synchronizing on the list itself, because it is changed from the caller's thread
     * and from the AsyncTask pool.
     */
    private val mInvitesThreadList = ArrayList<ListenInvitesThread>()

    /**
     * Lets an in-process client hold the service instance and call startReceiveNearbyInvites and
     * stopReceiveNearbyInvites directly.
     */
    inner class LocalBinder : Binder() {
        internal val service: NearbyInvitesService
            get() = this@NearbyInvitesService
    }

    inner class ListenInvitesThread(val nick: String, val latitude: String, val longitude: String) : Thread() {
        @Volatile
        var canceled = false

        /**
         * Makes one listenRequest call with three callbacks. fail and the error callback handle
         * connection errors, and success hands the body to a pool thread. The locals below are
         * shared state captured by those lambdas.
         */
        override fun run() {
            super.run()
            var retry = true
            var outConnected = false
            var errorBean: ErrorBean? = null
            var first = true
            var previousConnectionStarted = Date(0)
            var trialCount = 0
            var calledService = false
            var inputStream: InputStream? = null
            var reader: BufferedReader? = null

            // When an error goes off, if we will retry the connection or not
            val fail = { t: Throwable ->
                Log.d(LOG_TAG, "Error $t")
                isOnline = false
                when (t) {
                    is SocketTimeoutException, is KickException -> {
                        trialCount = 0
                        retry = true
                    }
                    else -> {
                        retry = true
                    }
                }
                calledService = false
                trialCount++
                if (!canceled) {
                    try {
                        // The index is capped at the last slot. For example, trialCount 2 gives
                        // TIME_SCALE[2] = 5000 ms, and trialCount 7 gives TIME_SCALE[3] = 10000
                        // ms.
                        var sleepTime = if (trialCount > TIME_SCALE.size - 1) TIME_SCALE[TIME_SCALE.size - 1] else TIME_SCALE[trialCount]

                        val totalConnectionTime = previousConnectionStarted.time + sleepTime
                        // Clips the wait so previousConnectionStarted.time plus the sleep stays
                        // within TIME_THRESHOLD. With previousConnectionStarted at Date(0), a
                        // 10000 ms sleep gives 0 + 10000, below 290000, so it is unchanged.
                        if (totalConnectionTime > TIME_THRESHOLD) sleepTime = TIME_THRESHOLD - previousConnectionStarted.time

                        Thread.sleep(sleepTime)
                    } catch (e: Exception) {
                        Log.e(LOG_TAG, "Invites Thread sleep interrupted.", e)
                    }
                }
            }

            // Close errors are logged and swallowed, so cleanup never throws out of readMessage
            // and a null closeable is skipped.
            var closeCloseable = { closeable: Closeable? ->
                try {
                    closeable?.close()
                } catch (e: IOException) {
                    Log.w(LOG_TAG, "Error closing ${closeable}.", e)
                } catch (e: Exception) {
                    Log.w(LOG_TAG, "Closeable ${closeable} already closed.", e)
                }
            }

            // Runs on the pool thread. readOriginal returns normally only after cancel, so the try
            // path is the stop-requested cleanup. Any exception, including the KickException
            // thrown at end of stream, takes the catch path and tells the client.
            val readMessage: (BufferedReader) -> Unit = { bufferedReader ->
                try {
                    readOriginal(bufferedReader)

                    // Closes inner resources after a cancelled read loop returns
                    closeCloseable(inputStream)
                    closeCloseable(reader)
                    synchronized(mInvitesThreadList) { mInvitesThreadList.remove(this@ListenInvitesThread) }
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Pegou no lambda")
                    e.printStackTrace()

                    isOnline = false
                    // A stream that had connected reports STOP; a failure before any connection
                    // reports FAILED with the last errorBean from the error callback.
                    if (outConnected) {
                        sendMessage(NearbyInvitesServiceMessages.MESSAGE_STOP_RECEIVE_INVITES)
                    } else {
                        sendMessage(NearbyInvitesServiceMessages.MESSAGE_RECEIVE_INVITES_FAILED, errorBean)
                    }

                    // Closes inner resources
                    closeCloseable(inputStream)
                    closeCloseable(reader)
                    retry = false
                    synchronized(mInvitesThreadList) { mInvitesThreadList.remove(this@ListenInvitesThread) }
                    UtilsTrace.traceGeoMessages(LOG_TAG, "Invites Service STOPPED.")
                }
            }

            // The first success of this thread sends MESSAGE_RECEIVE_INVITES and resets
            // trialCount. A null body leaves reader null, so no read starts.
            val success: (ResponseBody?) -> Unit = { body ->
                outConnected = true
                isOnline = true
                if (first) sendMessage(NearbyInvitesServiceMessages.MESSAGE_RECEIVE_INVITES)

                first = false
                trialCount = 0

                inputStream = body?.byteStream()
                reader = inputStream?.bufferedReader(Charsets.UTF_8)

                reader?.let { bodyReader ->
                    try {
                        // Reading blocks until the server sends or closes, so it is moved off the
                        // callback thread. An error while launching the task is handled like a
                        // connection failure.
                        HandlerAsync(readMessage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bodyReader)
                    }catch (t: Throwable){
                        fail(t)
                    }
                }
            }

            if (trialCount == 0) {
                // Starting a new connection, the counter will reset
                previousConnectionStarted = Date(0)
            }

            if (!calledService) {
                // registra que fez a chamada
                Log.i(LOG_TAG, "CALLED LISTEN METHOD")
                calledService = true

                //executa a conexão
                model.listenRequest(nick, latitude, longitude, fail, { outError ->
                    BPLogger.w(LOG_TAG, "Error Geo KeepAlive $outError")
                    // Kept so a request that fails before connecting passes this error to the
                    // client in the FAILED message.
                    errorBean = outError
                    retry = false
                }, success)

                // A request that failed before any connection ends here, so the client is told.
                if (!outConnected) sendMessage(NearbyInvitesServiceMessages.MESSAGE_RECEIVE_INVITES_FAILED, errorBean)
            }
        }

        /**
         * Reads lines until the end of the stream or the first empty line, joining them trimmed,
         * then closes the reader and sends the joined text as a single JSON block.
         */
        @Throws(IOException::class)
        private fun readMessagesLoop(bufferedReader: BufferedReader) {
            val result = StringBuilder()
            var line = bufferedReader.readLine()
            while (line != null && line.isNotEmpty()) {
                result.append(line.trim())
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
            // replace removes every occurrence of both wrapper strings anywhere in the joined
            // text, not only at its ends.
            val message = result.toString().replace(JSON_BLOCK_PREFIX, "").replace(JSON_BLOCK_SUFIX, "")
            Log.i(LOG_TAG, "Listen resultado $message")
            sendMessage(NearbyInvitesServiceMessages.MESSAGE_JSON_BLOCK, message)
            if (canceled) {
                Log.i(LOG_TAG, "Listen canceled")
            }
        }

        /**
         * Blocks on the reader until a character arrives. It returns only once canceled is seen,
         * and throws at end of stream so readMessage can report the disconnect.
         */
        private fun readOriginal(bufferedReader: BufferedReader) {
            var currentMessage = StringBuffer()
            var inString = false
            var escaped = false

            while (true) {

                // Reads one char at a time. A message is complete once the trimmed buffer both
                // starts with "callback(" and ends with ");" outside a JSON string value. For
                // example, " callback({\"a\":1});" sends {"a":1}.
                val char = bufferedReader.read()

                // The server closing the stream is reported as a KickException, which
                // readMessage's catch turns into MESSAGE_STOP_RECEIVE_INVITES.
                if (char == -1) {
                    Log.i(LOG_TAG, "parando timer return -1")
                    throw KickException("Server closed connection.")
                }
                currentMessage.append(char.toChar())
                val c = char.toChar()
                // The escape flag is set only inside a string, so the quote in "a\"b" after the
                // backslash does not end the string, while a bare quote toggles inString.
                if (escaped) escaped = false
                else if (inString && c == '\\') escaped = true
                else if (c == '"') inString = !inString

                // Accumulated message without leading and trailing control chars and blanks
                var trimmedMessage = currentMessage.toString().trim { it <= ' ' }


                if (!inString && trimmedMessage.startsWith(JSON_BLOCK_PREFIX) && trimmedMessage.endsWith(JSON_BLOCK_SUFIX)) {

                    Log.v(
                        LOG_TAG,
                        "INVITE Received message:" + trimmedMessage + "."
                    )

                    UtilsTrace.traceGeoMessages(LOG_TAG, "Message received: " + trimmedMessage)

                    // The buffer is reset before the payload is extracted, so the next block
                    // starts empty whether or not sending succeeds.
                    currentMessage = StringBuffer()

                    if (trimmedMessage.startsWith(JSON_BLOCK_PREFIX)) {
                        var startPos =
                            trimmedMessage.indexOf(JSON_BLOCK_PREFIX) + JSON_BLOCK_PREFIX.length
                        trimmedMessage = trimmedMessage.substring(startPos, trimmedMessage.length)
                    }

                    if (trimmedMessage.endsWith(JSON_BLOCK_SUFIX)) {
                        // lastIndexOf removes only the final ");". For example,
                        // callback({"a":"x);"}); yields {"a":"x);"}.
                        trimmedMessage = trimmedMessage.substring(0, trimmedMessage.lastIndexOf(JSON_BLOCK_SUFIX))
                    }
                    sendMessage(NearbyInvitesServiceMessages.MESSAGE_JSON_BLOCK, trimmedMessage)
                }
                // Checked only after read returns a character, so a cancel on a silent stream
                // takes effect when the next character or the end of stream arrives.
                if (canceled) {
                    Log.i(LOG_TAG, "parando timer linha 210")
                    if (canceled) return
                }
            }
        }

        private fun sendMessage(what: NearbyInvitesServiceMessages, contentStr: String) {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_MESSAGE_CONTENT, contentStr)
            sendMessage(what, bundle)
        }

        private fun sendMessage(what: NearbyInvitesServiceMessages, bean: Serializable?) {
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_MESSAGE_CONTENT, bean)
            sendMessage(what, bundle)
        }

        /**
         * Every reply goes through here. A missing messenger or a canceled thread drops the
         * message, and a RemoteException from a gone client is logged, not thrown.
         */
        private fun sendMessage(what: NearbyInvitesServiceMessages, bundle: Bundle? = null) {
            if (mMessenger == null) {
                Log.w(LOG_TAG, "Activity Messenger is NULL at sending message(${what.name}, $bundle)")
                return
            }
            if (canceled) {
                Log.i(LOG_TAG, "Activity messenger sendMessage not sent: ${what.name}")
                return
            }
            val msg = Message()
            try {
                msg.what = what.ordinal
                if (bundle != null) msg.data = bundle
                mMessenger!!.send(msg)
            } catch (e: RemoteException) {
                Log.w(LOG_TAG, "Can't send message " + what.name, e)
            }
        }

        /**
         * Only sets the flag; the read loop notices it on its next character and then does its own
         * cleanup.
         */
        fun cancel() {
            canceled = true
        }
    }

    /**
     * Stores the client's Messenger from the binding intent before returning the local binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        val extras = intent.extras
        if (extras != null) {
            mMessenger = extras.get(EXTRA_MESSENGER) as android.os.Messenger
        }

        return mBinder
    }

    fun startReceiveNearbyInvites(nick: String, latitude: String, longitude: String) {
        // isOnline turns true only when success runs, so calls made before the first connection
        // completes each start another thread.
        if (!isOnline) {
            val thread = ListenInvitesThread(nick, latitude, longitude)
            thread.start()
            synchronized(mInvitesThreadList) { mInvitesThreadList.add(thread) }
        }
    }

    /**
     * Threads stay in the list after being canceled until their read loop returns and removes
     * them. isOnline is cleared at once.
     */
    fun stopReceiveNearbyInvites() {
        synchronized(mInvitesThreadList) {
            for (i in mInvitesThreadList.indices) {
                mInvitesThreadList[i].cancel()
            }
        }
        isOnline = false
    }

    /**
     * Runs the given reader callback on an AsyncTask pool thread; any exception it lets escape is
     * only logged.
     */
    class HandlerAsync(val readMessage: (BufferedReader) -> Unit): AsyncTask<BufferedReader, Unit, Unit>() {

        override fun doInBackground(vararg params: BufferedReader?) {
            try {
                val reader = params[0]
                reader?.let {
                    readMessage(it)
                }
            } catch (t: Exception) {
                Log.e(LOG_TAG, "Pegou no Async")
            }
        }
    }
}
