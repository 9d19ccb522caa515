/*
 * Hosts a video call screen for one room. It shows a preview fragment until the preview calls
 * releaseVideoCall, and then the released video fragment replaces it. Lifecycle callbacks drive
 * the shared PeerConnectionClient stream: it is resumed in onStart, paused in onStop and destroyed
 * with a quit signal in onDestroy. While the screen is resumed, the room is SignalingManager's
 * current room and a repeating alarm broadcast makes SendMetricsReceiver send a metrics track.
 * Another receiver closes the screen when a free-usage message for this room arrives and no token
 * is held.
 */
package br.com.obnelia.batepapo.old.view.bpm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.interfaces.PreviewFragmentInterface
import br.com.obnelia.batepapo.model.business.metrics.tracks.BPMMetricsTrackScreen
import br.com.obnelia.batepapo.old.model.business.bpm.PeerConnectionClient
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants
import br.com.obnelia.old.batepapo.utils.UtilsActionBar
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class BPMVideoActivity : ActionBarPhoneBaseActivity(), PreviewFragmentInterface {

    /**
     * Taken from the launching intent. It is null when the extra is missing or is not a String,
     * and then the quit signal and both metrics tracks are skipped.
     */
    var room: String? = null
    /**
     * A new receiver is made in every onStart and unregistered in onStop, so onStop depends on
     * onStart having run first.
     */
    private lateinit var roomBroadcastReceiver: RoomBroadcastReceiver
    private lateinit var sendMetricsReceiver: SendMetricsReceiver

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Replaces the content of fragment_container with the released video fragment
     */
    private fun changeFragment(extras: Bundle?) {
        val bpmVideoAcceptanceFragment = VideoReleasedFragment()
        bpmVideoAcceptanceFragment.arguments = extras

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, bpmVideoAcceptanceFragment)
        transaction.commit()
    }


    /**
     * The close button reuses back navigation, so it gets the same slide animation as the back
     * key.
     */
    private fun configureActionBar(messageMain: String = "") {
        val btCloseBPM = findViewById<ImageButton>(R.id.bpmVideoToolbarCloseButton)
        btCloseBPM.setOnClickListener { onBackPressed() }

        val toolbar = findViewById<Toolbar>(R.id.bpmVideoToolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            UtilsActionBar.setTitle(this, messageMain,
                    ContextCompat.getColor(this, R.color.action_bar_title_white))
        }
    }

    private fun findView(res: Int): View? {
        return findViewById(res)
    }

    override fun hasBadge(): Boolean {
        return false
    }

    override fun getImageResId(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_bpm)
        configureActionBar()

        room = intent.extras?.get(BPMConstants.extraRoom) as? String

        // On recreation the fragment manager restores the previous fragment, so a preview is added
        // only on first creation and only when the layout has the container.
        if (findView(R.id.fragment_container) != null && savedInstanceState == null) {
            val bpmVideoFragment = VideoPreviewFragment()
            bpmVideoFragment.arguments = intent.extras

            supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, bpmVideoFragment)
                    .commit()
        }

        // Lets the call screen show over the lock screen, wake the display and keep it on.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        return true
    }

    override fun onDestroy() {
        PeerConnectionClient.destroyStream()
        // The quit signal needs a known room, and the stream is destroyed before the call is quit.
        room?.let { SignalingManager.sendQuitCall(it) }
        PeerConnectionClient.quitCall()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Cleared here and set again in onResumeUOL, so the room is current only while the screen
        // is in front; lastRoom keeps its value.
        SignalingManager.currentRoom = null
        stopAlarmMetrics()
    }

    override fun onResumeUOL(resetTimePassed: Boolean) {
        super.onResumeUOL(resetTimePassed)
        SignalingManager.currentRoom = room
        SignalingManager.lastRoom = room
        startAlarmMetrics()
    }

    override fun onStart() {
        super.onStart()
        PeerConnectionClient.resumeStream()

        val intentFilter = IntentFilter().apply {
            addAction("INTENT_BPM_FREE_USAGE_MESSAGE")
        }
        roomBroadcastReceiver = RoomBroadcastReceiver()
        applicationContext.registerReceiver(roomBroadcastReceiver, intentFilter)


        val intentFilterMetrics = IntentFilter("br.com.obnelia.batepapo.INTENT_SEND_METRICS_BPM_VIDEO_MSG")
        sendMetricsReceiver = SendMetricsReceiver()
        applicationContext.registerReceiver(sendMetricsReceiver, intentFilterMetrics)
    }

    override fun onStop() {
        PeerConnectionClient.pauseStream()
        UtilsView.unregisterBroadcastReceiver(applicationContext, roomBroadcastReceiver)
        UtilsView.unregisterBroadcastReceiver(applicationContext, sendMetricsReceiver)
        super.onStop()
    }

    /**
     * Called by the preview fragment, and the bundle becomes the released fragment's arguments.
     */
    override fun releaseVideoCall(bundle: Bundle?) {
        changeFragment(bundle)
    }

    private fun getPendingIntent(context: Context): PendingIntent {
        val intent = Intent("br.com.obnelia.batepapo.INTENT_SEND_METRICS_BPM_VIDEO_MSG")
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        // The same action and request code 0 give an equal PendingIntent on each call, which lets
        // stopAlarmMetrics cancel the alarm that startAlarmMetrics set.
        return PendingIntent.getBroadcast(context, 0, intent, flags)
    }

    private fun startAlarmMetrics() {
        // The remote interval times 1000 is used as milliseconds: an interval of 60 gives a first
        // broadcast 60000 ms from now and one every 60000 ms after that.
        val minutesRefresh = AppSingleton.getInstance().remoteConfigBean.roomMetricsInterval * 1000
        (applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setRepeating(AlarmManager.RTC, System.currentTimeMillis() + minutesRefresh, minutesRefresh.toLong(), getPendingIntent(this))
    }

    private fun stopAlarmMetrics() {
        (applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(getPendingIntent(this))
    }

    /**
     * Receives the alarm broadcast and maps the room through SignalingManager to its original id,
     * then to a chat room node. It sends a message-screen track only when the node is found.
     */
    inner class SendMetricsReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (room == null) return
            val roomNode = ChatManager.getInstance().getRoomNodeBean(SignalingManager.ofRoom(room!!)?.originalIdRoom)
            roomNode?.let {
                UOLMetricsTrackerManager.getInstance().sendTrack(BPMMetricsTrackScreen(BPMMetricsTrackScreen.Track.BPM_VIDEO_SCREEN_MSG, roomNode))
            }
        }
    }

    inner class RoomBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action != null) {
                if (intent.action == "INTENT_BPM_FREE_USAGE_MESSAGE"
                        && intent.hasExtra(BPMConstants.extraRoom)) {

                    val extras = intent.extras
                    val newRoom = extras?.getString(BPMConstants.extraRoom)

                    // Only a message for this same room can close the screen, and only when
                    // AppSingleton has no token.
                    if (room != null && newRoom == room) {
                        val appSingleton = AppSingleton.getInstance()

                        if (!appSingleton.hasToken())
                            finish()
                    }
                }
            }
        }
    }

    override fun sendMetricsTrack(metricsTrack: MetricsSendTrackBaseBean?) {
        super.sendMetricsTrack(metricsTrack)
        // Uses the same lookup as SendMetricsReceiver, but sends the video screen track instead of
        // the periodic message track.
        if (room == null) return
        val roomBean = SignalingManager.ofRoom(room!!)

        val roomNode = ChatManager.getInstance().getRoomNodeBean(roomBean?.originalIdRoom)
        roomNode?.let {
            UOLMetricsTrackerManager.getInstance().sendTrack(BPMMetricsTrackScreen(BPMMetricsTrackScreen.Track.BPM_VIDEO_SCREEN, roomNode))
        }
    }
}
