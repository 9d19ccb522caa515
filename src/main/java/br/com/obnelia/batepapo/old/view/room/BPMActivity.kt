/*
 * Runs one chat room screen. It reads the room key, token and nicks from the launching intent,
 * looks the room up in SignalingManager and, when a token is present, builds the message list, the
 * free-usage banner and the ChatModel connection. Incoming messages arrive through the
 * MessageCommunication callbacks, which post Event wrappers into ChatModel's LiveData on the UI
 * thread; observers set up in initConnection add them to the adapter and follow the bottom of the
 * list. Receivers registered in onStart and removed in onStop react to quit, connection and
 * free-usage broadcasts, and a repeating alarm that runs while the screen is resumed fires metrics
 * broadcasts. Camera, gallery and video actions pass through permission dialogs and quota checks,
 * and the login launches set loginFlow so that onStart can act once the user comes back.
 */
package br.com.obnelia.batepapo.old.view.room

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.obnelia.batepapo.AppBPUOLApplication
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.bpm.BPMRoomState
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.UserMessageType
import br.com.obnelia.batepapo.model.business.media.PhotoUploadModel
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBase
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageSystemBean
import br.com.obnelia.batepapo.model.business.bpm.interfaces.MessageCommunication
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.business.metrics.tracks.BPMMetricsTrackScreen
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMChatMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMChatTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMFreeUsageActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMFreeUsageTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.batepapo.old.controller.ImageGrab
import br.com.obnelia.batepapo.old.controller.bpm.BPMChatAdapter
import br.com.obnelia.batepapo.old.controller.bpm.ChatAdapterListener
import br.com.obnelia.batepapo.old.model.business.bpm.ChatModel
import br.com.obnelia.batepapo.old.model.business.notification.NotificationAssistant
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsFile
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarPhoneBaseActivity
import br.com.obnelia.batepapo.old.view.bpm.BPMPhotoActivity
import br.com.obnelia.batepapo.old.view.bpm.BPMPhotoErrorType
import br.com.obnelia.batepapo.old.view.bpm.BPMVideoActivity
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetErrorFragment
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetLoginFragment
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetUploadFragment
import br.com.obnelia.batepapo.old.view.bpm.LoginType
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.batepapo.view.bpmfreeusage.BPMFreeUsageFragment
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.batepapo.mechanism.HandleKeyboard
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants
import br.com.obnelia.old.batepapo.utils.UtilsActionBar
import br.com.obnelia.old.batepapo.utils.extensions.gone
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.old.batepapo.view.components.recyclerScrollable.EndlessRecyclerOnScrollListener
import br.com.obnelia.tools.base.UOLApplication
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean
import org.koin.android.ext.android.get

/**
 * One instance serves as the listener for the adapter, the bottom sheets, the free-usage dialog,
 * the login model and SignalingManager's message callbacks. Message callbacks wrap their work in
 * runOnUiThread, so callers need not be on the main thread.
 */
class BPMActivity : ActionBarPhoneBaseActivity(),
    HandleKeyboard.CommandKeyboard,
    ChatAdapterListener,
    MessageCommunication,
    LoginAuthCallback,
    BPMFreeUsageFragment.BPMFreeUsageListener {

    /**
     * Both receivers are created again on every onStart and unregistered in onStop, so each one is
     * only live between those two calls.
     */
    private var roomBroadcastReceiver: RoomBroadcastReceiver? = null
    private var sendMetricsReceiver: SendMetricsReceiver? = null
    /**
     * Room key from the intent extra. It is used with SignalingManager.ofRoom and compared against
     * broadcast extras; while it is null, the room-scoped broadcasts are ignored.
     */
    private var room: String? = null
    /**
     * Set only from the intent. When it is null, initialize skips all UI and connection setup, and
     * retrySendPhoto and the upload sheet do nothing.
     */
    private var tokenBPM: String? = null
    var nick: String? = null
        private set
    var otherNick: String? = null
        private set
    /**
     * Assigned only on the token branch of initialize. initConnection and its observers read the
     * adapter back from it, so they must run after that assignment.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Set only when initialize finds both the room and a token. Photo actions return early while
     * it is null, and LongClickOpenLoginSheet dereferences it with !!.
     */
    internal var mBpmRoom: Room? = null
    private lateinit var loginAuthModel: LoginAuthModel
    /**
     * Raised just before a login or VIP screen is launched. onStart clears it on the next start
     * and then decides from hasToken whether the login succeeded.
     */
    private var loginFlow = false

    private var userType: BPMUserType? = null
    /**
     * Starts true, so new messages scroll into view at first. The scroll listener lowers it when
     * the list reaches the top and raises it at the bottom, and both auto-scroll paths check it.
     */
    private var isScrollOnBottom = true

    private var bpmFreeUsageWarning: TextView? = null
    private var bpmFreeUsageWarningCloseButton: TextView? = null
    private var bpmFreeUsageWarningContainer: ConstraintLayout? = null
    private var bpmFreeUsageWarningOkButton: Button? = null

    /**
     * Replaced on every showFreeUsageDialog after the previous one is dismissed. onStart dismisses
     * it after a successful login.
     */
    private var freeUsageDialog: BPMFreeUsageFragment? = null

    /**
     * Lateinit. It is built in initialize and re-read from recyclerView.adapter before each use in
     * initConnection's observers, so it always matches the adapter actually attached.
     */
    private lateinit var chatAdapter: BPMChatAdapter
    /**
     * Created only when the room has an originalIdRoom. Otherwise openLoginSheet shows whatever
     * sheet was stored before, if any.
     */
    private var bottomSheet: BottomSheetLoginFragment? = null
    /**
     * Obtained from ViewModelProviders scoped to this activity, so the same ChatModel instance is
     * returned across configuration changes. Lifecycle calls are forwarded to it with ?. because
     * it stays null until initConnection.
     */
    private var chatModel: ChatModel? = null

    override fun getImageResId(): Int = 0

    /**
     * A long press opens the photo login sheet for the current room and returns true to consume
     * the event. mBpmRoom must already be set, or the !! throws.
     */
    private inner class LongClickOpenLoginSheet(private val activity: BPMActivity) :
        View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            activity.openLoginSheet(activity.mBpmRoom!!)
            return true
        }
    }

    /*
     * Receiver
     */
    private inner class RoomBroadcastReceiver : BroadcastReceiver() {
        /**
         * Handles three actions. The connection and free-usage actions only apply when the
         * broadcast's room extra equals this screen's room, so broadcasts meant for other rooms
         * change nothing here.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }

            if (intent.action != null) {
                // Fechar activity por ordem do canal de signaling
                if (intent.action == "INTENT_BPM_ROOM_QUIT") {
                    // The quit broadcast leaves through onBackPressed, the same path as the system
                    // back button.
                    onBackPressed()
                } else if (intent.action == "INTENT_BPM_CONNECTION_UPDATED") {
                    if (intent.hasExtra(BPMConstants.extraRoom)) {
                        val roomFromIntent = intent.extras
                            ?.getString(BPMConstants.extraRoom)
                        // Example: with room "A", an update carrying "B" returns here, and so does
                        // any update while room is still null.
                        if (room == null || roomFromIntent != room) {
                            return
                        }

                        // The online state is re-read from SignalingManager rather than from the
                        // intent. If ofRoom finds no room, the warning is left as it is.
                        this@BPMActivity.room?.let { currentRoom ->
                            SignalingManager.ofRoom(currentRoom)?.let {
                                if (it.isOnline) {
                                    hideConnectionWarning()
                                } else {
                                    showConnectionWarning(it)
                                }
                            }
                        }
                    }
                } else if (intent.action == "INTENT_BPM_FREE_USAGE_MESSAGE") {
                    if (intent.hasExtra(BPMConstants.extraRoom)) {
                        val roomFromIntent = intent.extras?.getString(BPMConstants.extraRoom)

                        if (room == null || roomFromIntent != room) {
                            return
                        }

                        // The limit dialog only appears for users without a token; logged-in users
                        // ignore this broadcast.
                        if (!AppSingleton.getInstance().hasToken()) {
                            showFreeUsageDialog()
                        }
                    }
                }
            }
        }
    }

    /**
     * Fired by the alarm PendingIntent from getPendingIntent. It sends a BPM_SCREEN_MSG track only
     * when ChatManager has a room node for the current room's originalIdRoom.
     */
    private inner class SendMetricsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            ChatManager.getInstance().getRoomNodeBean(mBpmRoom?.originalIdRoom)?.let {
                UOLMetricsTrackerManager.getInstance().sendTrack(BPMMetricsTrackScreen(BPMMetricsTrackScreen.Track.BPM_SCREEN_MSG, it))
            }
        }
    }

    /*
     * Handlers
     */

    override fun justUpdateItem() {
        // notifyDataSetChanged rebinds every row and has to run on the main thread, hence the
        // post.
        runOnUiThread {
            chatAdapter.notifyDataSetChanged()
        }
    }

    override fun showBlacklistMessage(errorMessage: String) {
        // Shows a non-cancellable error dialog with a single confirm button and no click listener.
        runOnUiThread {
            val title = resources.getString(R.string.error_title)
            showAlertDialog(title, errorMessage, getString(R.string.confirm_button), null, false)
        }
    }

    override fun quitReceived() {
        // A quit changes the video item's visibility rule (otherUserQuited), so the menu is
        // rebuilt.
        runOnUiThread { invalidateOptionsMenu() }
    }

    override fun inviteAccepted(roomName: String?, received: BPMessageSystemBean) {
        // Invalidates the menu so the video item can appear once the invite is accepted. It then
        // posts to initialMessages, which is only observed when this user is HOST and the guest
        // has not joined yet (see initConnection). The Event wrapper lets that observer consume
        // each acceptance once.
        runOnUiThread {
            invalidateOptionsMenu()
            if (chatModel != null) {
                Log.d(TAG, "Atualizar na Main Thread $chatModel")
                chatModel!!.initialMessages.value = Event(received)
                Log.d(TAG, "Atualizado: " + chatModel!!.messagesLiveData)
            } else {
                Log.e(TAG, "Não carregou o chatModel")
            }
        }
    }

    override fun messageReceived(roomName: String?, received: BPMessageBase) {
        // Messages without a room name are dropped. Others are posted to messagesLiveData on the
        // main thread, because assigning a LiveData value from another thread throws.
        if (roomName != null) {
            runOnUiThread {
                Log.d(TAG, "Atualizar na Main Thread $chatModel")

                if (chatModel != null) {
                    chatModel!!.messagesLiveData.value = Event(received)
                    Log.d(TAG, "Atualizado: " + chatModel!!.messagesLiveData)
                } else {
                    Log.e(TAG, "Não carregou o chatModel")
                }
            }
        }
    }

    /*
    * Listeners
    */
    override fun onClickCancelSendImage(uri: Uri?) {
        // Cancela o envio da imagem
        if (uri != null) deleteCacheImageResized(uri)
    }

    /**
     * Choosing another image runs the full gallery path again, including the quota and login
     * checks.
     */
    override fun onClickSelectAnother() {
        pickAPhotoOnGallery()
    }

    /**
     * Clears the room's images, marks it BPM_ROOM_CLOSED and tracks the close before leaving.
     * onBackPressed runs even when room or its SignalingManager entry is missing.
     */
    override fun onClickQuitButton() {
        room?.let {
            SignalingManager.ofRoom(it)?.let { bpmRoom ->
                SignalingManager.clearImages(bpmRoom.name)
                bpmRoom.state = BPMRoomState.BPM_ROOM_CLOSED
                UOLMetricsTrackerManager.getInstance().sendTrack(
                    BPMChatMetricsTrack(
                        BPMChatMetricsTrack.ChatScreen.BPM_CHAT_FEED,
                        BPMChatMetricsTrack.ChatAction.CLOSE_INTERNAL_SCREEN,
                        bpmRoom.originalNameRoom
                    )
                )
            }
        }
        onBackPressed()
    }

    /**
     * The sheet is only rebuilt when the room has an originalIdRoom. show throws
     * IllegalStateException once the fragment manager has saved its state; that case is swallowed,
     * which skips the metrics track as well.
     */
    fun openLoginSheet(bpmRoom: Room) {
        val identifier = bpmRoom.originalIdRoom
        if (identifier != null) {
            bottomSheet = BottomSheetLoginFragment.create(LoginType.BPM_PHOTO, this)
        }

        try {
            bottomSheet?.show(supportFragmentManager, bottomSheet?.tag)
            val roomNode = ChatManager.getInstance().getRoomNodeBean(identifier)
            if (roomNode != null) {
                UOLMetricsTrackerManager.getInstance().sendTrack(
                    BPMMetricsTrackScreen(
                        BPMMetricsTrackScreen.Track.BPM_PHOTO_LOGIN_SCREEN,
                        roomNode
                    )
                )
            }
        } catch (e: IllegalStateException) {
        }
    }

    override fun onLoginClicked() {
        startLoginFlow()
    }

    /**
     * Opens the image full screen. It passes the image name, the message date (null when there is
     * no bean) and the room name; the new-task flag matches the other launches from this screen.
     */
    override fun onClickOpenImage(message: String, bean: BPMessageBean?) {
        /*
         * Abrir as imagens fullscreen
         */
        Log.d(TAG, "onClickOpenImage: $message")
        val intent = Intent(this, BPMPhotoActivity::class.java)
        intent.putExtra("imageName", message)
        intent.putExtra("explicitDateDenounce", bean?.date)
        intent.putExtra("bpmRoomName", mBpmRoom?.name)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Only logs the request; no download is started here.
     */
    override fun onClickImageDownload(img: String, bpmPhotoType: BPMPhotoType) {
        Log.d(TAG, "Download: $img $bpmPhotoType")
    }

    /**
     * Asks for a new signed address and uploads the photo again into its existing bubble; a
     * failure puts the bubble back in the error state.
     */
    override fun retrySendPhoto(imgTag: String) {
        val bpmRoom = mBpmRoom ?: return
        val token = tokenBPM ?: return
        // Resolved through Koin's get() at each retry, not stored in a field.
        val photoUploadModel: PhotoUploadModel = get()
        val url = AppSingleton.getInstance().remoteConfigBean.mediaShareBean.getUrl
        // The first lambda is the failure path and marks the bubble tagged imgTag as an error on
        // the RIGHT side. The second uploads with the same tag so the existing bubble is reused.
        // Null params lead to neither an upload nor an error mark.
        photoUploadModel.getUploadMediaParams(url, token,
            { SignalingManager.notifyOurImageError(imgTag, bpmRoom, UserMessageType.RIGHT) },
            { params -> params?.let { photoUploadModel.uploadMedia(it, bpmRoom.name, false, imgTag) } })
    }

    override fun onClickVideoCall() {
        room?.let {
            verifyPermissionToOpenVideoCall(it)
        }
    }

    override fun onLoginCancelled() {
    }

    override fun onLoginAuthSuccess() {
    }

    override fun onLoginAuthError(errorCode: Int) {
    }

    /**
     * Attached to the Continue button of the video permission explanation dialog.
     */
    internal inner class ContinueDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            requestPermissionOrShowAlertToConfig()
        }
    }

    /**
     * Attached to the Continue button of the photo permission explanation dialog.
     */
    internal inner class ContinuePhotoDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            requestPhotoPermissionOrShowAlertToConfig()
        }
    }

    /*
     * Override Activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // initialize runs before loginAuthModel is assigned, so nothing reached from initialize
        // may touch it. When no SocialManagerConfigBean is registered, or the bean has another
        // type, a default instance is used.
        super.onCreate(savedInstanceState)
        enableUpNavigation(true)
        setContentView(R.layout.activity_bpm)

        initialize(intent)
        val bean = UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java) as? SocialManagerConfigBean ?: SocialManagerConfigBean()
        loginAuthModel = LoginAuthModel(
            LoginAuthPersistence(),
            bean
        )
    }

    override fun onPause() {
        // Clears SignalingManager.currentRoom, which onResumeUOL sets again, so it names this room
        // only while the screen is resumed. It also cancels the metrics alarm that onResumeUOL
        // started.
        super.onPause()
        chatModel?.pause()
        SignalingManager.currentRoom = null
        stopAlarmMetrics()
    }

    override fun onStop() {
        // The receivers were registered on applicationContext, so they are unregistered there.
        // This happens before super.onStop.
        chatModel?.stop()
        UtilsView.unregisterBroadcastReceiver(applicationContext, roomBroadcastReceiver)
        UtilsView.unregisterBroadcastReceiver(applicationContext, sendMetricsReceiver)

        super.onStop()
    }

    override fun onStart() {
        super.onStart()

        // Runs only on the first start after a login or VIP launch. With a token, both dialogs
        // close, the room is subscribed again and the login is tracked. Without one, only the
        // login sheet closes and any free-usage dialog stays up.
        baseContext?.let {
            if (loginFlow) {
                loginFlow = false
                if (AppSingleton.getInstance().hasToken()) {
                    freeUsageDialog?.dismiss()
                    bottomSheet?.dismiss()
                    ChatManager.getInstance().subscriberBPMRoom(room)
                    UOLMetricsTrackerManager.getInstance().sendTrack(
                        BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.LOGIN_BPM_LIMIT_SEND)
                    )
                } else {
                    bottomSheet?.dismiss()
                }
            }
        }

        /*
         * Registrar o broadcast receiver
         */

        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_BPM_ROOM_QUIT")
        intentFilter.addAction("INTENT_BPM_CONNECTION_UPDATED")
        intentFilter.addAction("INTENT_BPM_FREE_USAGE_MESSAGE")

        // Registered on applicationContext with RECEIVER_NOT_EXPORTED, so broadcasts from other
        // apps are not delivered. The actions match those handled in RoomBroadcastReceiver.
        roomBroadcastReceiver = RoomBroadcastReceiver()
        applicationContext.registerReceiver(
            roomBroadcastReceiver,
            intentFilter,
            Context.RECEIVER_NOT_EXPORTED
        )

        // Same action string as the PendingIntent built in getPendingIntent, so the alarm's
        // broadcasts land here.
        val metricsAlarmFilter = IntentFilter("br.com.obnelia.batepapo.INTENT_SEND_METRICS_BPM_MSG")
        sendMetricsReceiver = SendMetricsReceiver()
        applicationContext.registerReceiver(
            sendMetricsReceiver,
            metricsAlarmFilter,
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onErrorUpload(uri: Uri?, typeError: BPMPhotoErrorType) {
        // Upload failures reported by the upload sheet open the error sheet; a non-null uri also
        // deletes the resized image from the cache.
        openBottomSheetError(uri, typeError)
    }

    override fun onResumeUOL(resetTimePassed: Boolean) {
        // Order: badge, then ChatModel resume, then both SignalingManager room pointers, the alarm
        // and the photo toggle. Afterwards, the free-usage dialog is shown again if the room still
        // carries the flag and there is no token.
        super.onResumeUOL(resetTimePassed)

        updateBadge(NotificationAssistant.getNotificationCount())
        chatModel?.resume()
        SignalingManager.currentRoom = room
        SignalingManager.lastRoom = room
        startAlarmMetrics()
        verifyTogglePhotos()

        mBpmRoom?.let { safeBpmRoom ->
            if (safeBpmRoom.showFreeUsageMessage) {
                if (!AppSingleton.getInstance().hasToken()) {
                    showFreeUsageDialog()
                }
            }
        }
    }

    /*
	 * Override ActionBar
	 */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The video item's visibility is recomputed on every invalidateOptionsMenu, which the
        // connection, quit and invite paths all trigger.
        menuInflater.inflate(R.menu.menu_bpm, menu)
        // The action shows its word on its icon; a tap on it selects the item.
        val videoItem = menu.findItem(R.id.action_video_camera)
        videoItem.actionView?.setOnClickListener { onOptionsItemSelected(videoItem) }

        room?.let {
            SignalingManager.ofRoom(it)?.let { bpmRoom ->
                val menuItem = menu.findItem(R.id.action_video_camera)
                // Example: HOST, online, not quit, otherUserJoined false but joined true gives a
                // visible item. A GUEST needs createdOrJoined. Going offline or having the other
                // user quit hides it in every case.
                menuItem.isVisible = bpmRoom.isOnline &&
                        !bpmRoom.otherUserQuited &&
                        (bpmRoom.userType == BPMUserType.HOST && bpmRoom.otherUserJoined ||
                                bpmRoom.userType == BPMUserType.HOST && bpmRoom.joined ||
                                bpmRoom.userType == BPMUserType.GUEST && bpmRoom.createdOrJoined)
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> super.onOptionsItemSelected(item)
            // Starts the permission check and then still returns super's result for the item.
            R.id.action_video_camera -> {
                room?.let {
                    verifyPermissionToOpenVideoCall(it)
                }
                super.onOptionsItemSelected(item)
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun hasBadge(): Boolean {
        // Always true, so this screen shows the notification badge that onResumeUOL updates.
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // getOrNull gives null for a missing index, so an empty result counts as denied rather
        // than throwing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Se a permissão é cancelada, o array fica vazio
        val isPermissionCameraGranted = grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
        // Index 1 follows the order of the request: RECORD_AUDIO for the video request and
        // WRITE_EXTERNAL_STORAGE for the photo request, so for photos this value holds the storage
        // result.
        val isPermissionAudioGranted = grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED

        when(requestCode) {
            VIDEO_AUDIO_PERMISSION_RESULT -> {
                // Either permission is enough for a call. Example: camera granted and audio denied
                // gives openBPMVideoCall(room, false, true), so the call starts with the
                // microphone disabled.
                if (grantResults.isNotEmpty() && (isPermissionCameraGranted || isPermissionAudioGranted)) {
                    // Permissão confirmada
                    room?.let {
                        openBPMVideoCall(it, !isPermissionCameraGranted, !isPermissionAudioGranted)
                    }
                } else {
                    Log.e(TAG, "Erro ao pedir permissão para camera e microfone")
                }
            }
            PHOTO_PERMISSION_RESULT -> {
                // The photo request needs both entries granted before takePhoto runs.
                if (grantResults.isNotEmpty() && isPermissionCameraGranted && isPermissionAudioGranted) {
                    takePhoto()
                } else {
                    Log.e(TAG, "Erro ao pedir permissão para camera e armazenado")
                }
            }
            else -> {}
        }
    }

    /*
	 * Handlers de eventos
	 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == SELECTED_PHOTO_ACTIVITY_RESULT) {
            // Only the presence of data is checked, not resultCode. A null dataString makes
            // Uri.parse throw, and the catch only logs it.
            UOLApplication.getInstance().setAppInBackground(false)
            // Use the Bundle here
            try {
                if (data != null) {
                    val uri = Uri.parse(data.dataString)
                    Log.d(TAG, "Imagem externa: $uri")
                    openPhotoBottomFragment(uri)
                }
            } catch(ex: Exception) {
                Log.e(TAG, "Falta de URI no Bundle")
            }
        }

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            UOLApplication.getInstance().setAppInBackground(false)
            // No uri is passed, so openPhotoBottomFragment treats the image as a camera capture.
            openPhotoBottomFragment()
        }

        if (requestCode == RESULT_BUY_TOKEN && resultCode == Activity.RESULT_OK) {
            // A successful token purchase continues into the login flow.
            startLoginFlow()
        }

        if (requestCode == LoginAuthModel.LOGIN_RESULT_REQUEST_CODE) {
            // Login results are handed to loginAuthModel, with this activity as its callback.
            loginAuthModel.processActivityResult(requestCode, resultCode, data, this)
        }
    }

    override fun onDestroy() {
        // The ChatModel and the login model are released before the listener check and before
        // super.onDestroy.
        chatModel?.destroy()
        loginAuthModel.finish()
        // The upload sheet's static listener stays set after the sheet closes, for the upload's
        // error callback; it goes with this screen.
        if (BottomSheetUploadFragment.listener === this) BottomSheetUploadFragment.listener = null
        super.onDestroy()
    }

    /*
	 * Métodos auxiliares
	 */
    private fun deleteCacheImageResized(uriLocalPath: Uri) {
        // Removes the resized copy made by openPhotoBottomFragment.
        UtilsFile.removeOnePhoto(uriLocalPath)
    }

    private fun configureActionBar(otherUserName: String?) {
        if (supportActionBar != null) {
            // The title is only set when an action bar exists; the back icon is tinted either way.
            UtilsActionBar.setTitle(this, otherUserName, ContextCompat.getColor(this, R.color.action_bar_title_white))
        }
        val backDrawable = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material)
        // mutate gives this drawable its own state, so the color filter does not tint other uses
        // of the same resource.
        val drawableResult = backDrawable?.mutate()
        drawableResult?.setColorFilter(ContextCompat.getColor(this, R.color.action_bar_background_white), PorterDuff.Mode.SRC_ATOP)
        this.setActionBarCollapseIcon(drawableResult)
    }

    private fun initialize(intent: Intent) {
        // Called from onCreate and again from onNewIntent, so every field here is overwritten for
        // the newest intent.
        userType = intent.extras?.getSerializable(BPMConstants.extraUserType) as? BPMUserType
        room = intent.extras?.getString(BPMConstants.extraRoom)
        tokenBPM = intent.extras?.getString(BPMConstants.extraTokenBPM)
        nick = intent.extras?.getString(BPMConstants.extraNick)
        otherNick = intent.extras?.getString(BPMConstants.extraOtherNick)
        var timeoutInvite: Long? = null

        // A missing room extra makes the !! throw. If SignalingManager does not know the room,
        // nothing below runs and the screen stays empty.
        val bpmRoom = SignalingManager.ofRoom(room!!)
        if (bpmRoom != null) {
            ChatManager.getInstance().subscriberBPMRoom(room) // Manter assinado o canal
            sendTrack(userType, bpmRoom)

                // A GUEST stores both nicks on the room and may notify the host of acceptance. A
                // HOST derives the room's ttl from the token and the invite timeout from that ttl,
                // and only when a token exists.
                when (userType) {
                    BPMUserType.GUEST -> {
                        bpmRoom.myNick = nick
                        bpmRoom.otherNick = otherNick
                        verifyInvitedToNotifyAcceptance(bpmRoom)
                    }
                    BPMUserType.HOST -> {
                        tokenBPM?.let { token ->
                            // Calcular o tempo de expiração do convite para o usuário
                            bpmRoom.ttl = Room.extractJWT(token).ttl
                            timeoutInvite = Room.defineTimeoutInvite(bpmRoom.ttl)
                        }
                    }
                    else -> { /* do nothing */ }
                }

            // Without a token, the room is not stored in mBpmRoom and no view, adapter or
            // connection is set up.
            if (tokenBPM != null) {
                mBpmRoom = bpmRoom

                // Setup Adapter
                chatAdapter = BPMChatAdapter(this,
                    bpmRoom.name,
                    bpmRoom.otherNick,
                    bpmRoom.ttl,
                    tokenBPM!!)
                chatAdapter.listener = this

                recyclerView = findViewById(R.id.bpmMessagesRecyclerView)
                recyclerView.adapter = chatAdapter
                recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                                // Keeps isScrollOnBottom in step with the user's position, so new
                                // content only pulls the list down when the user was already at
                                // the end.
                                recyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
                    override fun onScrolledToTop() {
                        isScrollOnBottom = false
                    }

                    override fun onBottomReached() {
                        isScrollOnBottom = true
                    }
                })
                // Example: the keyboard opens and bottom drops from 1800 to 1100 while the user
                // sits at the end; after layout, the list jumps to the last item so it stays
                // visible above the keyboard.
                recyclerView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
                    if (bottom < oldBottom && isScrollOnBottom) {
                        recyclerView.post {
                            recyclerView.scrollToPosition(recyclerView.adapter!!.itemCount - 1)
                        }
                    }
                }

                bpmFreeUsageWarningContainer = findViewById(R.id.bpm_free_usage_warning_container)
                bpmFreeUsageWarning = findViewById(R.id.bpm_free_usage_warning)
                bpmFreeUsageWarningCloseButton = findViewById(R.id.bpm_free_usage_warning_close_button)
                bpmFreeUsageWarningOkButton = findViewById(R.id.bpm_free_usage_warning_ok_button)

                val phrase = getText(R.string.bpm_free_usage_warning)
                // The warning string is rendered as HTML in legacy mode.
                bpmFreeUsageWarning?.text = HtmlCompat.fromHtml(phrase.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)

                // Both banner buttons hide the banner and differ only in the tracked label.
                bpmFreeUsageWarningCloseButton?.setOnClickListener {
                    UOLMetricsTrackerManager.getInstance().sendTrack(BPMFreeUsageActionTrack("fechar"))
                    closeFreeUsageWarning()
                }

                bpmFreeUsageWarningOkButton?.setOnClickListener {
                    UOLMetricsTrackerManager.getInstance().sendTrack(BPMFreeUsageActionTrack("entendi"))
                    closeFreeUsageWarning()
                }

                configureActionBar(bpmRoom.otherNick)

                // The initial warning state comes from the room's current online flag; later
                // changes arrive through INTENT_BPM_CONNECTION_UPDATED.
                if (bpmRoom.isOnline) {
                    hideConnectionWarning()
                } else {
                    showConnectionWarning(bpmRoom)
                }

                // It needs to be the last instruction
                initConnection(bpmRoom, timeoutInvite)
            } else {
                Log.d(TAG, "Faltando parametros para iniciar a BPM: $bpmRoom")
            }
        }
    }

    /**
     * Labels the opening: "convidou" for a HOST and "convidado" for a GUEST of an opened room not
     * yet created or joined, and "previamente aberta" for every other case, including a null
     * userType.
     */
    private fun sendTrack(userType: BPMUserType?, bpmRoom: Room) {
        val status: String = if (userType == BPMUserType.HOST &&
                        bpmRoom.state == BPMRoomState.BPM_ROOM_OPENED &&
                        !bpmRoom.createdOrJoined) {
            "convidou"
        } else if (userType == BPMUserType.GUEST &&
                        bpmRoom.state == BPMRoomState.BPM_ROOM_OPENED &&
                        !bpmRoom.createdOrJoined) {
            "convidado"
        } else {
            "previamente aberta"
        }

        UOLMetricsTrackerManager.getInstance().sendTrack(BPMChatTrack(AppSingleton.getInstance().hasToken(), status))
    }

    private fun showConnectionWarning(bpmRoom: Room) {
        // Invalidates the menu so the video item hides, shows the warning, and disables typing and
        // sending.
        invalidateOptionsMenu()

        val bpmWarningConnection = findViewById<TextView>(R.id.bpmWarningConnection)
        bpmWarningConnection.visibility = View.VISIBLE

        val bpmMessageField = findViewById<EditText>(R.id.bpmMessageField)
        bpmMessageField.isEnabled = false

        val bpmSendMessageIcon = findViewById<ImageButton>(R.id.bpmSendMessageIcon)
        bpmSendMessageIcon.isEnabled = false

        if (bpmRoom.lateStatusCode != null) {
            // Example: lateStatusCode 403 swaps in the without-connection text; 500 or null leaves
            // the layout's text as it is.
            if (bpmRoom.lateStatusCode in 400..499) {
                Log.d(TAG, "showConnectionWarning: ${bpmRoom.lateMessageReconnection}")
                findViewById<TextView>(R.id.bpmWarningConnection).text = getString(R.string.bpmWarningWithoutConnection_text)
            }
        }
    }

    private fun hideConnectionWarning() {
        // Reverses showConnectionWarning; the menu is re-evaluated so the video item can return.
        invalidateOptionsMenu()

        val bpmWarningConnection = findViewById<TextView>(R.id.bpmWarningConnection)
        bpmWarningConnection.visibility = View.GONE

        val bpmMessageField = findViewById<EditText>(R.id.bpmMessageField)
        bpmMessageField.isEnabled = true

        val bpmSendMessageIcon = findViewById<ImageButton>(R.id.bpmSendMessageIcon)
        bpmSendMessageIcon.isEnabled = true
    }

    private fun initConnection(bpmRoom: Room, timeoutInvite: Long?) {
        // Returns the activity-scoped instance, so a second call from onNewIntent reuses the same
        // ChatModel.
        chatModel = ViewModelProviders.of(this).get(ChatModel::class.java)
        if (chatModel != null) {
            // Adapter já esta setado na recyclerView
            chatAdapter = recyclerView.adapter as BPMChatAdapter

            chatModel?.let {
                // Iniciar
                it.init(bpmRoom, this)

                // A room not yet created or joined starts from ChatModel's initial values, which
                // take the invite timeout. An existing room restores its stored listMessages.
                if (!bpmRoom.createdOrJoined) {
                    chatAdapter.initialValue(it.initialValuesAdapter(bpmRoom, timeoutInvite))
                    if (bpmRoom.userType == BPMUserType.GUEST) {
                        startFreeUsageTimer()
                        prepareClickSendMessage() // HOST so vai liberar quando o convite for aceito
                    }
                } else {
                    chatAdapter.initialValue(bpmRoom.listMessages)
                    // For an existing room, a HOST gets the send controls only after the guest has
                    // joined; a GUEST always gets them.
                    if (bpmRoom.userType == BPMUserType.GUEST || bpmRoom.otherUserJoined) {
                        startFreeUsageTimer()
                        prepareClickSendMessage() // HOST so vai liberar quando o convite for aceito
                    }
                }

                // A waiting HOST listens for acceptance. Observers are cleared first so a repeated
                // initialize leaves only one.
                if (bpmRoom.userType == BPMUserType.HOST && !bpmRoom.otherUserJoined) {
                    it.initialMessages.removeObservers(this) // remover dessa activity
                    it.initialMessages.observe(this, Observer { event ->
                        Log.d(TAG, "initialMessages recebeu uma mensagem: $event")

                        val message = event.getContentIfNotHandled()
                        if (message != null) {
                            // Only an acceptance from the expected nick unlocks the chat; any
                            // other nick is only logged.
                            if (message.nickOtherUser == bpmRoom.otherNick) {
                                chatAdapter = recyclerView.adapter as BPMChatAdapter

                                chatAdapter.initialValue(it.initialInviteAccepted(message.nickOtherUser))
                                startFreeUsageTimer()
                                prepareClickSendMessage()

                                // Cancelar timer de timeout do aceite do convite
                                bpmRoom.cancelTimer()
                            } else {
                                Log.d(TAG, "initialMessage: it: $message")
                            }
                        }
                    })
                }

                // Cleared before observing again, because LiveData keeps adding observers for the
                // same owner on each call.
                chatModel?.messagesLiveData?.removeObservers(this)
                chatModel?.messagesLiveData?.observe(this, Observer { value ->
                    Log.d(TAG, "Mensagem para mostrar: $value")

                    value.getContentIfNotHandled()?.let {
                        chatAdapter = recyclerView.adapter as BPMChatAdapter

                        chatAdapter.addNewItem(it)

                        // With zero or one item there is nothing to scroll to. Otherwise the list
                        // moves smoothly to the last row, but only if the user was at the bottom.
                        if (isScrollOnBottom) {
                            val itemCount: Int = recyclerView.adapter!!.itemCount
                            if (itemCount > 1) {
                                recyclerView.smoothScrollToPosition(itemCount - 1)
                            }
                        }
                    }
                })
            }
        } else {
            Log.e(TAG, "Não carregou o chatModel")
        }
    }

    /**
     * Unlocks the chat controls. The menu is rebuilt and click handlers are set on send, camera
     * and gallery, so the send icon does nothing until this runs.
     */
    private fun prepareClickSendMessage() {
        invalidateOptionsMenu()

        // fields
        findViewById<ImageButton>(R.id.bpmSendMessageIcon)
            .setOnClickListener {
                val bpmMessageField = findViewById<EditText>(R.id.bpmMessageField)
                // An empty field sends nothing and leaves the field untouched.
                val textForSend = bpmMessageField.text ?: return@setOnClickListener
                if (textForSend.isEmpty()) return@setOnClickListener

                // The text is handed to ChatModel and the field is cleared right after, without
                // waiting for delivery.
                chatModel?.sendMessage(textForSend.toString())
                findViewById<EditText>(R.id.bpmMessageField).setText("")
                mBpmRoom?.cancelTimer()
            }

        // camera
        findViewById<ImageView>(R.id.bpmPhotoCamera)
            .setOnClickListener {
                UOLMetricsTrackerManager.getInstance().sendTrack(
                    BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.TAKE_PHOTO_CAMERA)
                )
                verifyPermissionToOpenCamera()
            }

        // gallery
        findViewById<ImageView>(R.id.bpmGallery)
            .setOnClickListener {
                UOLMetricsTrackerManager.getInstance().sendTrack(
                    BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.OPEN_GALLERY)
                )
                pickAPhotoOnGallery()
            }

        // The camera and gallery stay hidden when remote config turns photo sharing off, even
        // after the handlers are set.
        verifyTogglePhotos()
    }

    private fun startFreeUsageTimer() {
        // Runs at most once per room and never for users with a token. It shows the banner and
        // then starts the room's free-usage timer.
        mBpmRoom?.let {
            // Check if timer has already started
            if (it.hasStartedFreeUsageTimer || AppSingleton.getInstance().hasToken()) {
                return
            }

            showFreeUsageWarning()

            val remoteConfigFreeUsage: Long = AppSingleton.getInstance()
                .remoteConfigBean.bpmConfigBean.freeUsageTime * 1000
            mBpmRoom?.startTimerFreeUsage(mBpmRoom?.token, remoteConfigFreeUsage,
                { },
                { },
                { })
        }

    }

    /**
     * Abrir a tela de converter conta ou criar nova
     */
    private fun startLoginFlow(){
        // loginFlow is raised before the launch, so the onStart after returning checks whether a
        // token now exists.
        baseContext?.let {
            loginFlow = true
            val intent = Intent(this, LoginWebviewActivity::class.java)
            intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.LOGIN_FLOW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.startActivity(intent)
        }
    }

    /**
     * Asks SignalingManager for turn data before the video screen starts. The original intent's
     * extras are copied and then overridden with the nick, room and device flags.
     */
    private fun openBPMVideoCall(roomName: String, isCameraDisabled: Boolean, isMicrophoneDisabled: Boolean) {
        SignalingManager.ofRoom(roomName)?.let {
            SignalingManager.requestTurn(it) // Trazer antes o turn
        }

        val videoIntent = Intent(this, BPMVideoActivity::class.java)
        if (intent?.extras != null) {
            videoIntent.putExtras(intent.extras!!) // Repassar tudo que possa ter recebido internamente
        }
        videoIntent.putExtra(BPMConstants.extraOtherNick, otherNick)
        videoIntent.putExtra(BPMConstants.extraRoom, roomName)
        videoIntent.putExtra(BPMConstants.extraCameraDisabled, isCameraDisabled)
        videoIntent.putExtra(BPMConstants.extraMicrophoneDisabled, isMicrophoneDisabled)
        videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(videoIntent)
    }

    private fun openPhotoBottomFragment(uri: Uri? = null) {
        // A null uri means a camera capture, which also changes the allowed size in
        // checkSizeImage.
        val isCameraImage: Boolean = uri == null

        try {
            // The image is resized and saved internally under the room name before any checks. Any
            // exception in these steps is only logged.
            val tmpImg = ImageGrab.openFileAndResizeBitmap(uri, this)
            val room = mBpmRoom ?: return
            val file = UtilsFile.saveFileInternal(tmpImg, room.name)

            // An oversized file opens the error sheet, which also deletes the saved file.
            if (UtilsFile.checkSizeImage(file, isCameraImage)) {
                // Without a token, no sheet opens and the saved file stays.
                tokenBPM?.let { token ->
                    val bottomSheetFragment = BottomSheetUploadFragment.create(
                        file,
                        token,
                        room.name,
                        isCameraImage,
                        this
                    )

                    try {
                        bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
                    } catch (e: IllegalStateException) {
                    }
                }
            } else {
                openBottomSheetError(file, BPMPhotoErrorType.ERROR_PHOTO_BIGGER_THAN_ALLOWED)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Erro no resize da imagem: " + e.message)
        }
    }

    private fun openBottomSheetError(uri: Uri?, typeError: BPMPhotoErrorType) {
        // The sheet may fail to show after the state is saved, but a non-null uri is deleted
        // either way.
        val bottomSheetError = BottomSheetErrorFragment.create(this, typeError)
        try {
            bottomSheetError.show(supportFragmentManager, bottomSheetError.tag)
        } catch (e: IllegalStateException) {
        }

        if (uri != null) deleteCacheImageResized(uri)
    }

    private fun takePhoto() {
        // Three outcomes: the quota allows it and the camera opens; a subscriber who hit the limit
        // sees the limited-photos error; anyone else is asked to log in.
        if (mBpmRoom == null) return
        if (mBpmRoom?.limitationCheckAvailable() == true) {
            val builder = StrictMode.VmPolicy.Builder()
            // Installs a VM policy built with no detections, replacing the current one before the
            // camera intent is launched.
            StrictMode.setVmPolicy(builder.build())

            AppBPUOLApplication.BPM_IMAGE_ACTION = true
            startActivityForResult(ImageGrab.createIntentImage(this), REQUEST_IMAGE_CAPTURE)
        } else if (mBpmRoom?.subscriber == true){
            val bottomSheetError = BottomSheetErrorFragment.create(this, BPMPhotoErrorType.ERROR_LIMITED_PHOTOS_UPLOAD)
            try {
                bottomSheetError.show(supportFragmentManager, bottomSheetError.tag)
            } catch (e: IllegalStateException) {
            }
        } else {
            openLoginSheet(mBpmRoom!!)
        }
    }

    private fun pickAPhotoOnGallery() {
        // Same quota branches as takePhoto, but it launches a chooser for any image type through
        // ACTION_GET_CONTENT.
        if (mBpmRoom == null) return
        if (mBpmRoom?.limitationCheckAvailable() == true) {
            AppBPUOLApplication.BPM_IMAGE_ACTION = true

            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(intent, "Selecionar imagem"), SELECTED_PHOTO_ACTIVITY_RESULT)
        } else if (mBpmRoom?.subscriber == true) {
            val bottomSheetError = BottomSheetErrorFragment.create(this, BPMPhotoErrorType.ERROR_LIMITED_PHOTOS_UPLOAD)
            try {
                bottomSheetError.show(supportFragmentManager, bottomSheetError.tag)
            } catch (e: IllegalStateException) {
            }
        } else {
            openLoginSheet(mBpmRoom!!)
        }
    }

    private fun verifyTogglePhotos() {
        // Photo controls follow the remote config flag on every resume and every
        // prepareClickSendMessage.
        val isEnabledPhoto: Boolean = AppSingleton.getInstance().remoteConfigBean.mediaShareBean.isEnabled
        Log.i(TAG, "TogglePhotos: $isEnabledPhoto")

        if (isEnabledPhoto) {
            val bpmPhotoCamera = findViewById<ImageView>(R.id.bpmPhotoCamera)
            bpmPhotoCamera.visible()

            val bpmGallery = findViewById<ImageView>(R.id.bpmGallery)
            bpmGallery.visible()
        } else {
            val bpmPhotoCamera = findViewById<ImageView>(R.id.bpmPhotoCamera)
            bpmPhotoCamera.gone()
            val bpmGallery = findViewById<ImageView>(R.id.bpmGallery)
            bpmGallery.gone()
        }
    }

    private fun verifyPermissionToOpenVideoCall(roomName: String) {
        // Permissão
        val isCameraPermissionDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        val isAudioPermissionDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED

        // The explanation dialog appears only when both permissions are denied. Example: only the
        // camera denied opens the call directly with the camera disabled.
        if (isCameraPermissionDenied && isAudioPermissionDenied) {
            showAlertDialog(resources.getString(R.string.bpmAlertPermissionInfoTitle),
                    resources.getString(R.string.bpmAlertPermissionInfo),
                    resources.getString(R.string.bpmAlertPermissionInfoContinue),
                    ContinueDialogListener(),
                    resources.getString(R.string.bpmAlertPermissionInfoSkip),
                    null, false)
        } else {
            openBPMVideoCall(roomName, isCameraPermissionDenied, isAudioPermissionDenied)
        }
    }

    private fun verifyInvitedToNotifyAcceptance(bpmRoom: Room?) {
        // Acts only for a room not yet created or joined that is in INVITE_RECEIVED. Any other
        // state, or a null room, returns without changes.
        if (!(bpmRoom?.createdOrJoined != null &&
                !bpmRoom.createdOrJoined &&
                bpmRoom.state == BPMRoomState.INVITE_RECEIVED)) {
            // Não é necessário Avisar o HOST que convite foi aceito
            return
        }
        // The room moves to opened and its invite timeout timer is cancelled; a broadcast then
        // announces that the invite was accepted.
        bpmRoom.state = BPMRoomState.BPM_ROOM_OPENED

        // Cancelar timer de timeout do aceite do convite
        bpmRoom.cancelTimer()

        val intentRoomAccepted = Intent()
        intentRoomAccepted.action = "INTENT_BPM_INVITE_UPDATED"
        sendBroadcast(intentRoomAccepted)
    }

    /**
     * Capture needs the camera, so the explanation dialog appears whenever it is denied; its
     * request asks for storage too. With the camera granted the photo is taken at once.
     */
    private fun verifyPermissionToOpenCamera() {
        val isCameraPermissionDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED

        // Verifica permissões antes de abrir a câmera
        if (isCameraPermissionDenied) {
            showAlertDialog(resources.getString(R.string.bpmPhotoAlertPermissionTitle),
                    resources.getString(R.string.bpmPhotoAlertPermissionInfo),
                    resources.getString(R.string.bpmAlertPermissionInfoContinue),
                    ContinuePhotoDialogListener(),
                    resources.getString(R.string.bpmAlertPermissionInfoSkip),
                    null, false)
        } else {
            takePhoto()
        }
    }

    private fun requestPermissionOrShowAlertToConfig() {
        // The settings explanation appears only when the system asks for a rationale for both
        // permissions; otherwise both are requested together.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            UtilsView.showAlertPermissionConfigInfo(this)
        } else {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                    VIDEO_AUDIO_PERMISSION_RESULT)
        }
    }

    private fun requestPhotoPermissionOrShowAlertToConfig() {
        // Mirrors the video case with CAMERA and WRITE_EXTERNAL_STORAGE, and answers through
        // PHOTO_PERMISSION_RESULT.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            UtilsView.showAlertPhotoPermissionConfigInfo(this)
        } else {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    PHOTO_PERMISSION_RESULT)
        }
    }

    override fun sendMetricsTrack(track: MetricsSendTrackBaseBean?) {
        // Keeps the base tracking and adds a BPM_SCREEN track when the room node can be found.
        super.sendMetricsTrack(track)
        ChatManager.getInstance().getRoomNodeBean(mBpmRoom?.originalIdRoom)?.let {
            UOLMetricsTrackerManager.getInstance().sendTrack(BPMMetricsTrackScreen(BPMMetricsTrackScreen.Track.BPM_SCREEN, it))
        }
    }

    override fun hideKeyboard() {
        UtilsView.hideKeyboard(this)
    }

    override fun handleTouchEvent(event: MotionEvent?) {
        event?.let {
            // Passes the message field and the send icon, so the keyboard helper can tell touches
            // on them apart from other touches.
            HandleKeyboard.from(this).handleTouchEvent(
                this,
                it,
                this.window,
                findViewById(R.id.bpmMessageField),
                findViewById(R.id.bpmSendMessageIcon)
            )
        }
    }

    private fun getPendingIntent(context: Context): PendingIntent {
        // Same action and request code on every call, so the PendingIntent built in
        // stopAlarmMetrics matches the one scheduled and cancel removes it. FLAG_IMMUTABLE is
        // applied only from API 23 on.
        val intent = Intent("br.com.obnelia.batepapo.INTENT_SEND_METRICS_BPM_MSG")
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        return PendingIntent.getBroadcast(context, 0, intent, flags)
    }

    private fun startAlarmMetrics() {
        // The config value is in seconds. Example: 60 gives a first broadcast 60000 ms from now
        // and then one every 60000 ms. RTC alarms do not wake a sleeping device.
        var millis = AppSingleton.getInstance().remoteConfigBean.roomMetricsInterval * 1000
        val alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis() + millis,
                millis.toLong(),
                getPendingIntent(this)
        )
    }

    private fun stopAlarmMetrics() {
        val alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(getPendingIntent(this))
    }

    /**
     * Tracks the limit, hides the banner and dismisses any earlier dialog with state loss allowed.
     * It then shows a fresh dialog through a presenter that observes this activity's lifecycle.
     */
    private fun showFreeUsageDialog() {
        baseContext?.let {
            UOLMetricsTrackerManager.getInstance().sendTrack(BPMFreeUsageTrack("BPM limite de uso"))
            closeFreeUsageWarning()
            freeUsageDialog?.dismissAllowingStateLoss()
            val presenter = DialogFragmentPresenter(this)
            lifecycle.addObserver(presenter)
            freeUsageDialog = BPMFreeUsageFragment.newInstance()
            freeUsageDialog?.setListener(this)
            freeUsageDialog?.let { dialog -> presenter.show(dialog, BPMFreeUsageFragment.tag) }
        }
    }

    private fun showFreeUsageWarning() {
        UOLMetricsTrackerManager.getInstance().sendTrack(BPMFreeUsageTrack("aviso de uso apenas para vip"))
        bpmFreeUsageWarningContainer?.visible()
    }

    private fun closeFreeUsageWarning() {
        bpmFreeUsageWarningContainer?.gone()
    }

    override fun onFreeUsageLoginClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(BPMFreeUsageActionTrack("acessar conta"))
        startLoginFlow()
    }

    override fun onFreeUsageVipClicked() {
        // Opens the in-app conversion flow. loginFlow is raised so the next onStart rechecks the
        // token.
        baseContext?.let {
            UOLMetricsTrackerManager.getInstance().sendTrack(BPMFreeUsageActionTrack("quero ser vip"))
            loginFlow = true
            val intent = Intent(it, LoginWebviewActivity::class.java)
            intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.IN_APP_FLOW)
            intent.putExtra("ARG_IN_APP_CONVERSION", "BPM limite de uso")
            startActivity(intent)
        }
    }

    override fun onFreeUsageCloseClicked() {
        // Sends the quit for the room, clears its images and finishes directly, without going
        // through onBackPressed.
        UOLMetricsTrackerManager.getInstance().sendTrack(BPMFreeUsageActionTrack("fechar e sair da sala"))
        room?.let {
            SignalingManager.sendQuit(it, true)
            SignalingManager.clearImages(it)
        }

        finish()
    }

    /**
     * The new intent is stored with setIntent and passed to initialize, so getIntent() returns
     * it. openBPMVideoCall therefore copies the extras of this intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            setIntent(it)
            initialize(it)
        } ?: return
    }

    /**
     * Request codes. Permission and activity results arrive in separate callbacks, so
     * PHOTO_PERMISSION_RESULT and SELECTED_PHOTO_ACTIVITY_RESULT can both be 1.
     */
    companion object {
        private const val TAG = "BPMActivity"
        private const val SELECTED_PHOTO_ACTIVITY_RESULT = 1
        private const val REQUEST_IMAGE_CAPTURE = 2
        private const val PHOTO_PERMISSION_RESULT = 1
        private const val VIDEO_AUDIO_PERMISSION_RESULT = 0
        private const val RESULT_BUY_TOKEN = 6
    }
}
