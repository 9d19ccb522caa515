/*
 * Holds the state of one room: the nicknames, the event flags, the image quota, the ICE and SDP
 * connection data, and two Android countdown timers. The companion turns a ttl in seconds into an
 * absolute deadline in epoch milliseconds, turns that deadline back into remaining seconds, and
 * reads room claims from a JWT. startTimerInvite and startTimerFreeUsage each replace only their
 * own timer, and when it finishes they broadcast an intent through the application context. The
 * invite timer also marks the room INVITE_EXPIRED when it finishes. resetVideoFlags clears the
 * connection fields so that a new offer and new candidates can be collected.
 */
package br.com.obnelia.batepapo.model.bean.bpm

import android.content.Intent
import android.os.CountDownTimer
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.bpm.signaling.IceCredentialBean
import br.com.obnelia.batepapo.model.bean.bpm.signaling.IceServersBean
import br.com.obnelia.batepapo.model.business.bpm.Messenger
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBase
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants
import com.auth0.android.jwt.JWT
import com.fasterxml.jackson.annotation.JsonIgnore
import java.sql.Timestamp
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.webrtc.IceCandidate

/**
 * state defaults to INVITE_RECEIVED, so a Room built with only a name starts as a received invite.
 */
class Room(
    val name: String,
    var state: BPMRoomState = BPMRoomState.INVITE_RECEIVED

) {
    var attemptsEmitReconn: Int = 0

    var fqn: String? = null
    var myNick: String? = null
    var otherNick: String? = null
    var subscriber: Boolean = false

    // Variaveis sinalizadores de eventos
    var joined: Boolean = false
    var otherUserJoined: Boolean = false
    var otherUserQuited: Boolean = false
    var createdOrJoined: Boolean = false
    var hasStartedFreeUsageTimer: Boolean = false
    var showFreeUsageMessage: Boolean = false

    // Estado de camera e microfone do outro usuario
    var otherUserCameraOn: Boolean = true
    var otherUserMicrophoneOn: Boolean = true

    // Variaveis para limitação de multimidia
    var limitImages: Int = 2
    /**
     * These two feed limitationCheckAvailable, and nothing in this class increments
     * counterPhotosSent.
     */
    var counterPhotosSent: Int = 0

    // Variaveis auxilares
    var isOnline: Boolean = true
    var originalNameRoom: String? = null
    var originalIdRoom: String? = null
    var userType: BPMUserType? = null
    var ttl: Int? = null

    var listMessages = mutableListOf<BPMessageBase>()


    // Timers de convite e de uso gratuito
    private var countDownTimer: CountDownTimer? = null
    /**
     * Each timer stays null until its start method first runs, and its cancel method does nothing
     * while it is null.
     */
    private var freeUsageCountDownTimer: CountDownTimer? = null

    /**
     * Jackson skips this field when serializing or deserializing a Room.
     */
    @JsonIgnore
    var messenger: Messenger? = null

    var token: String? = null

    var iceCredential: IceCredentialBean? = null
    var iceServers: IceServersBean? = null

    // Struct de conexao
    var alreadyReceivedOffer: Boolean = false
    var alreadySetRemoteDescription: Boolean = false
    var sdpOffer: String? = null
    var listCandidates = mutableListOf<IceCandidate>()

    /**
     * The lambdas are keyed by Long and are excluded from Jackson serialization, like messenger.
     */
    @JsonIgnore
    var mapEmitsFunction = mutableMapOf<Long, (() -> Unit)>()

    var lateStatusCode: Int? = null
    var lateMessageReconnection: String? = null

    companion object {

        /**
         * A null ttl gives null. Otherwise the result is a deadline, e.g. ttl 30 at now 1,000,000
         * ms gives 1,030,000.
         */
        fun defineTimeoutInvite(ttl: Int?): Long? = ttl?.let { defineTimeout(it) }

        /**
         * toSeconds truncates the result. With now at 1,012,500 and tsFinal 1,030,000, the
         * difference is 17,500 ms, which gives 17. The result goes negative once the deadline has
         * passed.
         */
        fun durationToTimeoutInvite(tsFinal: Long): Long {
            val timestamp = System.currentTimeMillis()
            val diff = tsFinal - Timestamp(timestamp).time
            return TimeUnit.MILLISECONDS.toSeconds(diff)
        }

        /**
         * Calendar adds ttl seconds to the current time, and the Timestamp wrappers return the
         * same millisecond value.
         */
        private fun defineTimeout(ttl: Int): Long {
            val timestamp = System.currentTimeMillis()
            val ts = Timestamp(timestamp)
            val cal = Calendar.getInstance()

            cal.timeInMillis = ts.time
            cal.add(Calendar.SECOND, ttl)

            return Timestamp(cal.time.time).time

        }
        /**
         * The room, i, u and ttl claims are passed in that order to the JwtRoom constructor.
         */
        fun extractJWT(token: String): JwtRoom {
            val jwt = JWT(token)
            val room = jwt.getClaim("room").asString()
            val identifier = jwt.getClaim("i").asString()
            val name = jwt.getClaim("u").asString()
            val ttl = jwt.getClaim("ttl").asInt()
            return JwtRoom(room, identifier, name, ttl)
        }
    }

    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    fun cancelTimerFreeUsage() {
        freeUsageCountDownTimer?.cancel()
    }

    fun startTimerFreeUsage(
        roomToken: String?,
        durationMillis: Long,
        tickFunc: ((Long) -> Unit)?,
        finishedFunc: ((String?) -> Unit)?,
        startFunc: (() -> Unit)?
    ) {

        // A new timer is built only when none exists or a tick callback is given. A call with a
        // null tickFunc while a timer exists does nothing, and does not run startFunc either.
        if (this.freeUsageCountDownTimer == null || tickFunc != null) {
            this.cancelTimerFreeUsage()
            this.hasStartedFreeUsageTimer = true
            this.freeUsageCountDownTimer =
                object : CountDownTimer(durationMillis, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        tickFunc?.invoke(millisUntilFinished)
                    }

                    override fun onFinish() {
                        // The flag is set before the broadcast, which carries this room's name.
                        // After the broadcast, roomToken is handed to finishedFunc.
                        this@Room.showFreeUsageMessage = true
                        val intent = Intent()
                        intent.run {
                            action = "INTENT_BPM_FREE_USAGE_MESSAGE"
                            putExtra(BPMConstants.extraRoom, this@Room.name)
                        }
                        AppSingleton.getInstance().appContext.sendBroadcast(intent)
                        finishedFunc?.invoke(roomToken)
                    }
                }
            this.freeUsageCountDownTimer!!.start()
            startFunc?.invoke()
        }
    }

    fun startTimerInvite(
        durationMillis: Long,
        tickFunc: ((Long) -> Unit)?,
        finishedFunc: (() -> Unit)?,
        startFunc: (() -> Unit)?
    ) {
        // This uses the same rebuild rule as the free-usage timer.
        if (this.countDownTimer == null || tickFunc != null) {
            this.cancelTimer()
            this.countDownTimer =
                object : CountDownTimer(durationMillis, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        tickFunc?.invoke(millisUntilFinished)
                    }

                    override fun onFinish() {
                        // The state changes before the broadcast, so receivers of INVITE_UPDATED
                        // already see INVITE_EXPIRED.
                        this@Room.state = BPMRoomState.INVITE_EXPIRED
                        val intent = Intent()
                        intent.run {
                            action = "INTENT_BPM_INVITE_UPDATED"
                        }
                        AppSingleton.getInstance().appContext.sendBroadcast(intent)
                        finishedFunc?.invoke()
                    }
                }

            this.countDownTimer!!.start()
            startFunc?.invoke()
        }
    }

    fun limitationCheckAvailable(): Boolean {
        // With limit 2, one sent photo gives 1 > 0, which is true. Two sent photos give 0, which
        // is false.
        return (this.limitImages - this.counterPhotosSent) > 0
    }

    fun resetVideoFlags() {

        this.iceServers = null
        this.alreadyReceivedOffer = false
        this.alreadySetRemoteDescription = false
        this.sdpOffer = null
        // This assigns a fresh list, so any reference to the old list keeps its candidates.
        this.listCandidates = mutableListOf()
    }


    /**
     * Candidates build up in arrival order until resetVideoFlags replaces the list.
     */
    fun addCandidate(sdpMid: String, sdpMLineIndex: Int, candidate: String) {
        this.listCandidates.add(IceCandidate(sdpMid, sdpMLineIndex, candidate))
    }

}
