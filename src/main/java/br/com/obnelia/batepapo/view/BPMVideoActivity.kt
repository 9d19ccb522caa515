/*
 * Hosts a room's video screen: it first shows a preview fragment, then replaces it with a
 * released-video fragment when the preview reports the call released, and keeps the window on and
 * visible over the lock screen. Lifecycle callbacks drive shared state: onStart and onStop resume
 * or pause BpmStream and register or unregister a metrics receiver, and onResume and onPause set
 * BpmRoomManager.currentRoom and start or cancel a repeating alarm. Each alarm firing broadcasts
 * the action that the receiver listens for, and the receiver then sends a room track. The room id
 * comes from the intent extras, and every room-based metric or quit call is skipped while it is
 * null.
 */
package br.com.obnelia.batepapo.view

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.business.bpm.BpmExtras
import br.com.obnelia.batepapo.model.business.bpm.BpmRoomManager
import br.com.obnelia.batepapo.model.business.bpm.BpmStream
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomTrack
import br.com.obnelia.batepapo.model.business.room.RoomManager
import br.com.obnelia.batepapo.utils.UtilsActionBar
import br.com.obnelia.batepapo.utils.UtilsView
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton
import br.com.obnelia.batepapo.view.bpm.PreviewFragmentInterface
import br.com.obnelia.batepapo.view.bpm.VideoPreviewFragment
import br.com.obnelia.batepapo.view.bpm.VideoReleasedFragment
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class BPMVideoActivity : ActionBarBaseActivity(), PreviewFragmentInterface {

    /**
     * Recreated in every onStart and registered on the application context, so onStop must
     * unregister it from that same context.
     */
    private var sendMetricsReceiver: SendMetricsReceiver? = null

    /**
     * Stays null when the fragment container is missing or the extra is absent or not a String.
     */
    private var room: String? = null

    override fun getImageResId(): Int {
        return 0
    }

    override fun hasBadge(): Boolean {
        return false
    }

    /**
     * Sends the base track, then a BPM_VIDEO_SCREEN track. The room is mapped to its
     * originalIdRoom and then to a room node bean, and nothing more is sent if either lookup
     * yields null.
     */
    override fun sendMetricsTrack(track: MetricsSendTrackBaseBean?) {
        super.sendMetricsTrack(track)

        room?.also { room ->
            RoomManager.getInstance().getRoomNodeBean(BpmRoomManager.ofRoom(room)?.originalIdRoom)?.also { roomNodeBean ->
                UOLMetricsTrackerManager
                        .getInstance()
                        .sendTrack(RoomTrack(
                                RoomTrack.TrackType.BPM_VIDEO_SCREEN,
                                roomNodeBean
                        ))
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_bpm)

        configureActionBar()

        // On recreation the fragment manager restores the fragment, so none is added again. The
        // room and the window flags below are still set.
        if (findView(R.id.fragment_container) != null) {
            // The safe cast yields null instead of throwing when the extra is not a String.
            room = intent.extras?.get(BpmExtras.extraRoom) as? String

            // The bundle is null only on first creation, so the preview fragment is added exactly
            // once per task entry.
            if (savedInstanceState == null) {
                // Create the fragment and pass the intent extras to it
                val fragment = VideoPreviewFragment().apply {
                    // The fragment receives every extra, the room id included.
                    arguments = intent.extras
                }

                supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit()
            }
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status flag is applied only on API 19 and above.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onStop() {
        super.onStop()
        BpmStream.pauseStream()
        UtilsView.unregisterBroadcastReceiver(applicationContext, sendMetricsReceiver)
    }

    override fun onStart() {
        super.onStart()
        BpmStream.resumeStream()

        // The action must match the one used in getPendingIntent, or alarm broadcasts will not
        // reach this receiver.
        val filter = IntentFilter("br.com.obnelia.batepapo.INTENT_SEND_METRICS_BPM_VIDEO_MSG")
        sendMetricsReceiver = SendMetricsReceiver()
        applicationContext.registerReceiver(sendMetricsReceiver, filter)
    }

    override fun onResume() {
        super.onResume()
        // Only currentRoom is cleared in onPause; lastRoom keeps the room after the screen leaves
        // the foreground.
        BpmRoomManager.currentRoom = room
        BpmRoomManager.lastRoom = room
        // The alarm runs only between onResume and onPause, a span inside the onStart to onStop
        // window in which the receiver is registered.
        startAlarmMetrics()
    }

    override fun onPause() {
        super.onPause()
        BpmRoomManager.currentRoom = null
        stopAlarmMetrics()
    }

    override fun onDestroy() {
        // Teardown order: destroy the stream, send the room's quit call if the room is known, then
        // end the stream call, all before super.onDestroy.
        BpmStream.destroyStream()
        room?.also {
            (BpmRoomManager.sendQuitCall(it))
        }

        BpmStream.quitCall()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true with a cleared menu shows no options items.
        menu?.clear()
        return true
    }

    /**
     * The only caller passes no arguments, so the title is always set to the empty string.
     */
    private fun configureActionBar(title: String = "") {
        val imgBtnClose = findViewById<ImageButton>(R.id.bpmVideoToolbarCloseButton)
        imgBtnClose.setOnClickListener { onBackPressed() }

        setSupportActionBar(findViewById(R.id.bpmVideoToolbar))

        if (supportActionBar != null) {
            UtilsActionBar.setTitle(this, title, ContextCompat.getColor(this, R.color.action_bar_title_white))
        }
    }

    /**
     * Called through PreviewFragmentInterface; the bundle becomes the arguments of the
     * released-video fragment.
     */
    override fun releaseVideoCall(bundle: Bundle) {
        changeFragment(bundle)
    }

    private fun changeFragment(bundle: Bundle) {
        val fragment = VideoReleasedFragment().apply {
            arguments = bundle
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Replace removes the preview fragment from the container instead of stacking the new one
        // on top.
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commit()
    }

    private fun findView(res: Int): View? = findViewById(res)

    /**
     * The same action, request code 0 and flags 0 yield a matching PendingIntent on every call,
     * which lets stopAlarmMetrics cancel the alarm that startAlarmMetrics set.
     */
    private fun getPendingIntent(context: Context): PendingIntent {
        val intent = Intent("br.com.obnelia.batepapo.INTENT_SEND_METRICS_BPM_VIDEO_MSG")

        return PendingIntent.getBroadcast(context, 0, intent, 0)
    }

    private fun startAlarmMetrics() {
        // The config value is multiplied by 1000 for AlarmManager's millisecond arguments: a value
        // of 30 gives a first firing 30000 ms from now and one every 30000 ms after that.
        val mInterval = ChatUOLSingleton.getInstance().appRemoteConfig.roomMetricsInterval * 1000

        val alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // RTC uses wall-clock time and does not wake the device, so firings that fall while the
        // device sleeps are delivered when it wakes.
        alarmManager.setRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis() + mInterval,
                mInterval.toLong(),
                getPendingIntent(this)
        )
    }

    private fun stopAlarmMetrics() {
        val alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(getPendingIntent(this))
    }

    /**
     * An inner class, so it can read the activity's room field when a broadcast arrives.
     */
    private inner class SendMetricsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Uses the same room-to-node-bean lookup as sendMetricsTrack but sends
            // BPM_VIDEO_SCREEN_MSG, once per alarm firing.
            room?.also { room ->
                RoomManager.getInstance().getRoomNodeBean(BpmRoomManager.ofRoom(room)?.originalIdRoom)?.also { roomNodeBean ->
                    UOLMetricsTrackerManager
                            .getInstance()
                            .sendTrack(RoomTrack(
                                    RoomTrack.TrackType.BPM_VIDEO_SCREEN_MSG,
                                    roomNodeBean
                            ))

                }
            }
        }
    }
}
