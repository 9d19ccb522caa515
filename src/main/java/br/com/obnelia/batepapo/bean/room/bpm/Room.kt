/*
 * Holds the per-room state of a video invite and call: WebRTC negotiation data (SDP offer, ICE
 * servers, candidates), participant flags, a photo quota and an invite countdown. The companion
 * reads the room, i, u and ttl claims from a JWT. It turns a ttl in seconds into an absolute
 * deadline in milliseconds, and durationToTimeoutInvite turns that deadline back into remaining
 * seconds. startTimerInvite counts down; when the countdown ends it marks the room expired and
 * broadcasts INTENT_BPM_INVITE_UPDATED.
 */
package br.com.obnelia.batepapo.bean.room.bpm

import android.content.Intent
import android.os.CountDownTimer
import br.com.obnelia.batepapo.ChatUOLApplication
import br.com.obnelia.batepapo.model.business.bpm.f
import br.com.obnelia.batepapo.model.business.bpm.g
import br.com.obnelia.batepapo.model.business.bpm.u
import com.auth0.android.jwt.JWT
import java.sql.Timestamp
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.webrtc.IceCandidate

/**
 * The state starts as INVITE_RECEIVED unless a caller passes another one, and the invite timer
 * sets it to INVITE_EXPIRED when it finishes.
 */
class Room(val name:String, var state : BPMRoomState = BPMRoomState.INVITE_RECEIVED) {

    var token: String? = null
    var fqn: String? = null
    var sdpOffer: String? = null
    var otherNick : String? = null
    var iceServers: IceServersBean? = null
    var iceCredential: IceCredentialBean? = null
    var myNick: String? = null
    var originalIdRoom: String? = null
    var originalNameRoom: String? = null
    var userType: f? = null
    var lateMessageReconnection: String? = null
    var lateStatusCode : Int? = null
    var ttl: Int? = null

    var attemptsEmitReconn = 0
    var alreadyReceivedOffer = false
    var alreadySetRemoteDescription = false

    var otherUserCameraOn = true
    var otherUserMicrophoneOn = true

    var isOnline = true

    private var countDownTimer : CountDownTimer? = null

    var otherUserJoined = false
    var otherUserQuited = false
    var createdOrJoined = false
    var joined = false
    var subscriber = false

    var listMessages: List<g> = mutableListOf()
    /**
     * addCandidate fills this list, and resetVideoFlags replaces it with a new empty list.
     */
    var listCandidates : MutableList<IceCandidate> = mutableListOf()
    var mapEmitsFunction : MutableMap<Long, (()-> Unit)?> = HashMap()

    var counterPhotosSent = 0
    var limitImages = 2

    var messenger : u? = null

    fun addCandidate(sdpMid : String, sdpMLineIndex: Int, sdp : String){
        listCandidates.add(IceCandidate(sdpMid, sdpMLineIndex, sdp))
    }

    companion object {
        fun extractJWT(token: String) : JwtRoom {
            val jwt = JWT(token)
            val originalIdRoom = jwt.getClaim("room").asString()
            val i = jwt.getClaim("i").asString()
            val u = jwt.getClaim("u").asString()
            val ttl = jwt.getClaim("ttl").asInt()

            return JwtRoom(originalIdRoom, i, u, ttl)
        }

        /**
         * Returns null when the token carried no ttl, so callers must handle a missing deadline.
         */
        fun defineTimeoutInvite(ttl: Int?) : Long? {
            if(ttl != null) {
                return defineTimeout(ttl)
            }
            return null
        }

        /**
         * The result is truncated to whole seconds. A deadline 30_500 ms ahead gives 30, and a
         * deadline already past gives a negative value.
         */
        fun durationToTimeoutInvite(tsFinal : Long) : Long {
            val tsInitial = Timestamp(System.currentTimeMillis()).time
            return TimeUnit.MILLISECONDS.toSeconds(tsFinal-tsInitial)
        }

        // Timestamp in millis that lies ttl seconds from now
        private fun defineTimeout(ttl: Int): Long {
            val tsIni = Timestamp(System.currentTimeMillis())

            val cal = Calendar.getInstance()
            cal.timeInMillis = tsIni.time
            // For ttl 60, the deadline is 60_000 ms after the current time.
            cal.add(Calendar.SECOND, ttl)

            val tsFIm = Timestamp(cal.time.time)

            return tsFIm.time
        }

    }

    fun startTimerInvite(durationMillis: Long, tickFunc: ((millisUntilFinished: Long) -> Unit)?, finishedFunc: (()-> Unit)?,
        startFunc: (() -> Unit)?) {
        // A timer is built only when none exists yet or when a tick callback is given. Otherwise
        // the call does nothing, and startFunc is not invoked either.
        if(countDownTimer == null || tickFunc != null) {
            // Stops any earlier countdown so that only one can reach onFinish and change the
            // state.
            cancelTimer()
            countDownTimer = object : CountDownTimer(durationMillis, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    tickFunc?.invoke(millisUntilFinished)
                }

                // Runs after durationMillis. The state change comes before the broadcast, so
                // receivers see INVITE_EXPIRED.
                override fun onFinish() {
                    state = BPMRoomState.INVITE_EXPIRED
                    val intent = Intent()
                    intent.action = "INTENT_BPM_INVITE_UPDATED"
                    ChatUOLApplication.getInstance().applicationContext.sendBroadcast(intent)
                    finishedFunc?.invoke()
                }
            }
            countDownTimer?.start()

            startFunc?.invoke()
        }
    }

    /**
     * Cancels without clearing the reference, so later calls without tickFunc still find a timer
     * and start nothing.
     */
    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    /**
     * Clears the negotiation data so a new offer can be handled. iceCredential and the photo
     * counters are kept.
     */
    fun resetVideoFlags() {
        alreadyReceivedOffer = false
        alreadySetRemoteDescription = false
        iceServers = null
        sdpOffer = null
        listCandidates = mutableListOf()
    }

    fun limitationCheckAvailable(): Boolean {
        // With limitImages 2, this returns true while counterPhotosSent is 0 or 1 and false from 2
        // on.
        return limitImages - counterPhotosSent > 0
    }

}
