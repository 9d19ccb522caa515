/*
 * Runs a two-person chat room screen. It reads the room, token and nicknames from the launching
 * intent, looks the room up in RoomManager, and builds a message list whose adapter is fed by a
 * ChatModel view model. Model callbacks (messageReceived, inviteAccepted) set LiveData values on
 * the UI thread, and observers registered in initConnection update the adapter and scroll.
 * Connection updates arrive through a receiver registered in onStart and unregistered in onStop,
 * which toggles a warning banner and the input controls. Photo and video actions pass permission
 * and upload-limit checks before opening sheets or activities, while an alarm set in onResume and
 * cancelled in onPause drives periodic metrics broadcasts.
 */
package br.com.obnelia.batepapo.view.room

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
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
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean
import br.com.obnelia.batepapo.bean.room.bpm.BPMRoomState
import br.com.obnelia.batepapo.bean.room.bpm.Room
import br.com.obnelia.batepapo.controller.ImageGrab
import br.com.obnelia.batepapo.controller.bpm.BPMChatAdapter
import br.com.obnelia.batepapo.controller.bpm.ChatAdapterListener
import br.com.obnelia.batepapo.mechanism.HandleKeyboard
import br.com.obnelia.batepapo.model.business.bpm.BPMExtras
import br.com.obnelia.batepapo.model.business.bpm.BPMMessage
import br.com.obnelia.batepapo.model.business.bpm.BPMPhotoType
import br.com.obnelia.batepapo.model.business.bpm.ChatModel
import br.com.obnelia.batepapo.model.business.bpm.ChatModelListener
import br.com.obnelia.batepapo.model.business.bpm.InviteAccepted
import br.com.obnelia.batepapo.model.business.bpm.PhotoInfo
import br.com.obnelia.batepapo.model.business.bpm.RoomManager
import br.com.obnelia.batepapo.model.business.bpm.UserType
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMChatTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotoTrack
import br.com.obnelia.batepapo.model.business.notification.NotificationCounter
import br.com.obnelia.batepapo.model.business.room.RoomController
import br.com.obnelia.batepapo.utils.UtilsActionBar
import br.com.obnelia.batepapo.utils.UtilsFile
import br.com.obnelia.batepapo.utils.UtilsView
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton
import br.com.obnelia.batepapo.utils.extensions.gone
import br.com.obnelia.batepapo.utils.extensions.visible
import br.com.obnelia.batepapo.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.view.BPMVideoActivity
import br.com.obnelia.batepapo.view.bpm.BPMPhotoActivity
import br.com.obnelia.batepapo.view.bpm.BPMPhotoErrorType
import br.com.obnelia.batepapo.view.bpm.BottomSheetErrorFragment
import br.com.obnelia.batepapo.view.bpm.BottomSheetLoginFragment
import br.com.obnelia.batepapo.view.bpm.BottomSheetUploadFragment
import br.com.obnelia.batepapo.view.components.recyclerScrollable.EndlessRecyclerOnScrollListener
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

/**
 * Acts as the adapter's click listener, the keyboard touch handler and the ChatModel's event
 * listener, so chat, keyboard and model events all arrive here.
 */
class BPMActivity : ActionBarBaseActivity(), ChatAdapterListener, HandleKeyboard.CommandKeyboard,
                    ChatModelListener {

    private var userType: UserType? = null
    private var room: String? = null
    /**
     * Required to start the chat: initialize returns before building the list when it is null, and
     * it is passed on to the adapter, the login sheet and the upload sheet.
     */
    private var tokenBPM: String? = null
    private var nick: String? = null
    private var otherNick: String? = null
    private var roomBroadcastReceiver: RoomBroadcastReceiver? = null
    private var sendMetricsReceiver: SendMetricsReceiver? = null
    /**
     * Internal so OpenLoginLongClickListener can reach it; assigned only when both the room lookup
     * and the token succeed, so it stays null (or keeps the previous room) otherwise.
     */
    internal var mBpmRoom: Room? = null
    private var chatModel: ChatModel? = null
    /**
     * Assigned only inside initialize after a room and token are found; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var chatAdapter: BPMChatAdapter
    internal lateinit var recyclerView: RecyclerView
    /**
     * Tracks whether the list is scrolled to its end. It starts true so the first messages and
     * keyboard resizes keep the newest item in view, and the scroll listener flips it.
     */
    internal var isScrollOnBottom = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableUpNavigation(true)
        setContentView(R.layout.activity_bpm)

        initialize(intent)
    }

    /**
     * Replaces the stored intent before re-running initialize, so later reads of getIntent(), such
     * as the extras copied in openBPMVideoCall, see the new room. A null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            setIntent(this)
            initialize(this)
        }
    }

    /**
     * Reads the extras, prepares the room by user type, then builds the list, action bar and
     * connection. It runs again for every new intent, so it must tolerate repeated calls on the
     * same activity.
     */
    private fun initialize(intent: Intent) {
        var timeoutInvite: Long? = null
        userType = intent.extras?.getSerializable(BPMExtras.extraUserType) as? UserType
        room = intent.extras?.getString(BPMExtras.extraRoom)
        tokenBPM = intent.extras?.getString(BPMExtras.extraTokenBPM)
        nick = intent.extras?.getString(BPMExtras.extraNick)
        otherNick = intent.extras?.getString(BPMExtras.extraOtherNick)

        // A missing room extra throws here. An unknown room yields null and skips the host/guest
        // setup.
        val foundRoom = RoomManager.ofRoom(room!!)
        foundRoom?.let { bpmRoom ->
            RoomController.getInstance().subscriberBPMRoom(room)
            // A host with a token takes the room's ttl from the token and derives the invite
            // timeout from it. A guest copies both nicknames into the room and may announce that
            // the invite was accepted. Other types get no extra setup.
            when (userType) {
                UserType.HOST -> {
                    if (tokenBPM != null) {
                        bpmRoom.ttl = Room.extractJWT(tokenBPM!!).ttl
                        timeoutInvite = Room.defineTimeoutInvite(bpmRoom.ttl)
                    }
                }
                UserType.GUEST -> {
                    bpmRoom.apply {
                        myNick = this@BPMActivity.nick
                        otherNick = this@BPMActivity.otherNick
                    }
                    verifyInvitedToNotifyAcceptance(bpmRoom)
                }
                else -> {
                }
            }
        }

        // Setup stops here without a room or token. The subscription and host/guest steps above
        // have already run by this point, but no list, banner or connection is prepared.
        if (foundRoom == null || tokenBPM == null) {
            "Faltando parametros para iniciar a BPM: $foundRoom"
            return
        } else {
            mBpmRoom = foundRoom
        }

        // The adapter is created with the room name, other nick, ttl and token, and the activity
        // listens to it for clicks.
        mBpmRoom?.let { bpmRoom ->
            chatAdapter = BPMChatAdapter(
                    this,
                    bpmRoom.name,
                    bpmRoom.otherNick,
                    bpmRoom.ttl,
                    tokenBPM!!
            ).apply {
                setListener(this@BPMActivity)
            }
            recyclerView = findViewById<RecyclerView>(R.id.bpmMessagesRecyclerView).apply {
                this.adapter = chatAdapter
                this.layoutManager = LinearLayoutManager(this@BPMActivity, LinearLayoutManager.VERTICAL, false)
                this.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
                    override fun onBottomReached() {
                        isScrollOnBottom = true
                    }

                    override fun onScrolledToTop() {
                        isScrollOnBottom = false
                    }
                })
                // When the view's bottom edge moves up (for example 1800 to 1100 as the keyboard
                // opens) while the user is at the end, the list jumps to the last item. post
                // defers the scroll until after the current layout pass.
                this.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
                    if (bottom < oldBottom && isScrollOnBottom) {
                        this.post {
                            this.scrollToPosition(this.adapter!!.itemCount - 1)
                        }
                    }
                }
            }
            configureActionBar(bpmRoom.otherNick)
            // The banner and the disabled input reflect the room's status at the moment the screen
            // opens. Later changes come through RoomBroadcastReceiver.
            if (bpmRoom.isOnline) {
                hideSnakeWarning()
            } else {
                showSnakeWarning(bpmRoom)
            }

            // timeoutInvite is non-null only for a host whose token yielded a ttl.
            initConnection(bpmRoom, timeoutInvite)
        }
    }

    /**
     * ViewModelProviders returns the same ChatModel for this activity, so repeated calls from
     * onNewIntent reuse one model and re-bind it to the room.
     */
    private fun initConnection(bpmRoom: Room, timeoutInvite: Long?) {
        chatModel = ViewModelProviders.of(this).get(ChatModel::class.java)
        if (chatModel != null) {
            chatAdapter = recyclerView.adapter as BPMChatAdapter
            chatModel!!.init(bpmRoom, this)
            // createdOrJoined false means the room is opening for the first time. The adapter gets
            // the model's initial values, and only a guest may send right away. Otherwise the
            // room's stored message list is restored, and sending is enabled for a guest or once
            // the other user has joined.
            if (!bpmRoom.createdOrJoined) {
                chatAdapter.initialValue(chatModel!!.initialValuesAdapter(bpmRoom, timeoutInvite))
                if (bpmRoom.userType == UserType.GUEST) {
                    prepareClickSendMessage()
                }
            } else {
                chatAdapter.initialValue(bpmRoom.listMessages)
                if (bpmRoom.userType == UserType.GUEST || bpmRoom.otherUserJoined) {
                    prepareClickSendMessage()
                }
            }
            // A host still waiting for the guest listens for the acceptance. Only an acceptance
            // from the expected otherNick enables sending and stops the invite timer. Observers
            // are removed first, as this also runs from onNewIntent.
            if (bpmRoom.userType == UserType.HOST && !bpmRoom.otherUserJoined) {
                chatModel!!.initialMessages.removeObservers(this)
                chatModel!!.initialMessages.observe(this, Observer {
                    "initialMessages recebeu uma mensagem: $it"
                    if (it != null && it.nickOtherUser == bpmRoom.otherNick) {
                        chatAdapter = recyclerView.adapter as BPMChatAdapter
                        chatAdapter.initialValue(chatModel!!.initialInviteAccepted(it.nickOtherUser))
                        prepareClickSendMessage()
                        bpmRoom.cancelTimer()
                    } else {
                        "initialMessage: it: $it"
                    }
                })
            }
            // Observers are removed before observing again, so a second initialize does not add
            // each incoming message twice.
            chatModel!!.messagesLiveData.removeObservers(this)
            chatModel!!.messagesLiveData.observe(this, Observer<BPMMessage> {
                "Mensagem para mostrar: $it"
                if (it != null) {
                    chatAdapter = recyclerView.adapter as BPMChatAdapter
                    // Each non-null message only tells the adapter to add an item. The list then
                    // scrolls when the user is at the end and there are at least two items; with 3
                    // items it scrolls to position 2.
                    chatAdapter.addNewItem()
                    if (isScrollOnBottom) {
                        val itemCount = recyclerView.adapter!!.itemCount
                        if (itemCount > 1) {
                            recyclerView.smoothScrollToPosition(itemCount - 1)
                        }
                    }
                }
            })
        } else {
            Log.e(TAG, "Não carregou o chatModel")
        }
    }

    /**
     * Besides the base tracking, sends a BPM_SCREEN track, but only when RoomController knows the
     * room's original id.
     */
    override fun sendMetricsTrack(metricsSendTrackBaseBean: MetricsSendTrackBaseBean?) {
        super.sendMetricsTrack(metricsSendTrackBaseBean)
        val roomBean = RoomController.getInstance()
                .getRoomNodeBean(mBpmRoom?.originalIdRoom)
        if (roomBean != null) {
            UOLMetricsTrackerManager.getInstance()
                    .sendTrack(RoomTrack(RoomTrack.Screen.BPM_SCREEN, roomBean))
        }
    }

    /**
     * Enables the send, camera and gallery buttons. Until this runs, the host sees no working send
     * button. invalidateOptionsMenu makes onCreateOptionsMenu recompute the video item's
     * visibility.
     */
    private fun prepareClickSendMessage() {
        invalidateOptionsMenu()
        findViewById<ImageButton>(R.id.bpmSendMessageIcon).setOnClickListener {
            findViewById<EditText>(R.id.bpmMessageField).text?.run {
                // Blank input is ignored. A sent message clears the field and cancels the room's
                // timer.
                if (this.isNotEmpty()) {
                    chatModel?.sendMessage(this.toString())
                    findViewById<EditText>(R.id.bpmMessageField).setText("")
                    mBpmRoom?.cancelTimer()
                }
            }
        }

        findViewById<ImageView>(R.id.bpmPhotoCamera).setOnClickListener {
            UOLMetricsTrackerManager.getInstance()
                    .sendTrack(BPMPhotoTrack(BPMPhotoTrack.Action.TAKE_PHOTO_CAMERA))
            verifyPermissionToOpenCamera()
        }

        findViewById<ImageView>(R.id.bpmGallery).setOnClickListener {
            UOLMetricsTrackerManager.getInstance()
                    .sendTrack(BPMPhotoTrack(BPMPhotoTrack.Action.OPEN_GALLERY))
            pickAPhotoOnGallery()
        }

        verifyTogglePhotos()
    }

    /**
     * Shows or hides both photo buttons together. A missing config bean or media-share entry
     * defaults to showing them. It runs again in onResume so a changed remote setting applies on
     * return.
     */
    private fun verifyTogglePhotos() {
        val toggle =
                (UOLConfigManager.getInstance().getBean(AppConfigBean::class.java) as? AppConfigBean)?.mediaShareBean?.isEnabled
                        ?: true

        if (toggle) {
            findViewById<ImageView>(R.id.bpmPhotoCamera).visible()
            findViewById<ImageView>(R.id.bpmGallery).visible()
        } else {
            findViewById<ImageView>(R.id.bpmPhotoCamera).gone()
            findViewById<ImageView>(R.id.bpmGallery).gone()
        }
    }

    /**
     * Shows the banner and disables typing and sending. For a late status code from 400 to 499
     * (for example 403), the banner text switches to the without-connection string. Other codes,
     * or no code, keep the text the banner already has.
     */
    private fun showSnakeWarning(bpmRoom: Room) {
        invalidateOptionsMenu()
        findViewById<TextView>(R.id.bpmWarningConnection).visibility = View.VISIBLE
        findViewById<EditText>(R.id.bpmMessageField).isEnabled = false
        findViewById<ImageButton>(R.id.bpmSendMessageIcon).isEnabled = false

        bpmRoom.lateStatusCode?.run {
            when (this) {
                in 400..499 -> {
                    "showSnakeWarning: " + bpmRoom.lateMessageReconnection
                    findViewById<TextView>(R.id.bpmWarningConnection).text =
                            getString(R.string.bpmWarningWithoutConnection_text)
                }
            }
        }
    }

    /**
     * Reverses showSnakeWarning and also refreshes the menu, so the video item follows the online
     * state.
     */
    private fun hideSnakeWarning() {
        invalidateOptionsMenu()
        findViewById<TextView>(R.id.bpmWarningConnection).visibility = View.GONE
        findViewById<EditText>(R.id.bpmMessageField).isEnabled = true
        findViewById<ImageButton>(R.id.bpmSendMessageIcon).isEnabled = true
    }

    /**
     * Both receivers are registered on the application context and paired with the unregister
     * calls in onStop. The quit and connection-updated actions share one receiver.
     */
    override fun onStart() {
        super.onStart()

        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_BPM_ROOM_QUIT")
        intentFilter.addAction("INTENT_BPM_CONNECTION_UPDATED")
        roomBroadcastReceiver = RoomBroadcastReceiver()
        applicationContext.registerReceiver(roomBroadcastReceiver, intentFilter)

        val intentSendMetricsBPMFilter = IntentFilter("br.com.obnelia.batepapo.INTENT_SEND_METRICS_BPM_MSG")
        sendMetricsReceiver = SendMetricsReceiver()
        applicationContext.registerReceiver(sendMetricsReceiver, intentSendMetricsBPMFilter)
    }

    /**
     * Clearing currentRoom while paused means only the visible room is treated as current. The
     * metrics alarm stops with it.
     */
    override fun onPause() {
        super.onPause()
        chatModel?.pause()
        RoomManager.currentRoom = null
        stopAlarmMetrics()
    }

    /**
     * Mirrors onPause: it refreshes the badge, resumes the model, marks this room as current and
     * last, restarts the metrics alarm and rechecks the photo toggle.
     */
    override fun onResume() {
        super.onResume()
        updateBadge(NotificationCounter.getNotificationCount())
        chatModel?.resume()
        RoomManager.currentRoom = room
        RoomManager.lastRoom = room
        startAlarmMetrics()
        verifyTogglePhotos()
    }

    /**
     * Unregisters both receivers registered in onStart, so connection and metrics broadcasts are
     * not handled while the screen is stopped.
     */
    override fun onStop() {
        super.onStop()
        chatModel?.stop()
        UtilsView.unregisterBroadcastReceiver(
                applicationContext, roomBroadcastReceiver)
        UtilsView.unregisterBroadcastReceiver(
                applicationContext, sendMetricsReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        chatModel?.destroy()
    }

    override fun hasBadge(): Boolean = true

    override fun getImageResId(): Int = 0

    /**
     * mutate() gives this drawable its own state, so the color filter tints only this back arrow
     * and not other uses of the same resource.
     */
    private fun configureActionBar(otherNick: String?) {
        if (supportActionBar != null) {
            UtilsActionBar.setTitle(this, otherNick,
                    ContextCompat.getColor(this, R.color.action_bar_title_white)
            )
        }
        val upArrow =
                ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material)?.mutate()
        upArrow?.setColorFilter(
                ContextCompat.getColor(this, R.color.action_bar_background_white),
                PorterDuff.Mode.SRC_ATOP
        )
        setActionBarCollapseIcon(upArrow)
    }

    /**
     * The explanation dialog appears only when both camera and microphone are denied. If either is
     * granted, the call opens at once with the denied one flagged off; for example, camera granted
     * and microphone denied gives cameraDisabled false and microphoneDisabled true.
     */
    private fun verifyPermissionToOpenVideoCall(roomName: String) {
        val cameraDenied =
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        val recordAudioDenied = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED

        if (cameraDenied && recordAudioDenied) {
            showAlertDialog(
                    resources.getString(R.string.bpmAlertPermissionInfoTitle),
                    resources.getString(R.string.bpmAlertPermissionInfo),
                    resources.getString(R.string.bpmAlertPermissionInfoContinue),
                    ContinueDialogListener(),
                    resources.getString(R.string.bpmAlertPermissionInfoSkip),
                    null,
                    false
            )
        } else {
            openBPMVideoCall(roomName, cameraDenied, recordAudioDenied)
        }
    }

    private fun verifyPermissionToOpenCamera() {
        val cameraDenied = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED

        // Capture needs the camera, so the dialog appears whenever it is denied; its request asks
        // for storage too. With the camera granted, takePhoto runs directly.
        if (cameraDenied) {
            showAlertDialog(
                    resources.getString(R.string.bpmPhotoAlertPermissionTitle),
                    resources.getString(R.string.bpmPhotoAlertPermissionInfo),
                    resources.getString(R.string.bpmAlertPermissionInfoContinue),
                    ContinuePhotoDialogListener(),
                    resources.getString(R.string.bpmAlertPermissionInfoSkip),
                    null,
                    false
            )
        } else {
            takePhoto()
        }
    }

    /**
     * A room still under its upload limit launches the capture intent. A subscriber over the limit
     * sees the limited-photos error, and anyone else gets the login sheet. Nothing happens when no
     * room is set.
     */
    private fun takePhoto() {
        mBpmRoom?.let {
            if (it.limitationCheckAvailable()) {
                // Replaces the VM policy with a default-built one, which has no detections, before
                // the capture intent is created.
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                startActivityForResult(ImageGrab.createIntentImage(this),
                        REQUEST_IMAGE_CAPTURE)
            } else if (mBpmRoom?.subscriber == true) {
                BottomSheetErrorFragment.create(this,
                        BPMPhotoErrorType.ERROR_LIMITED_PHOTOS_UPLOAD).apply {
                    show(supportFragmentManager, this.tag)
                }
            } else {
                openLoginSheet(mBpmRoom!!)
            }
        }

    }

    /**
     * Uses the same limit gate as takePhoto. An allowed pick opens a chooser for any image through
     * ACTION_GET_CONTENT, and its result returns to onActivityResult under
     * SELECTED_PHOTO_ACTIVITY_RESULT.
     */
    private fun pickAPhotoOnGallery() {
        mBpmRoom?.let {
            if (it.limitationCheckAvailable()) {
                val intent = Intent().apply {
                    type = "image/*"
                    action = Intent.ACTION_GET_CONTENT
                }
                startActivityForResult(Intent.createChooser(intent, "Selecionar imagem"),
                        SELECTED_PHOTO_ACTIVITY_RESULT)
            } else if (mBpmRoom?.subscriber == true) {
                BottomSheetErrorFragment.create(this,
                        BPMPhotoErrorType.ERROR_LIMITED_PHOTOS_UPLOAD).apply {
                    show(supportFragmentManager, this.tag)
                }
            } else {
                openLoginSheet(mBpmRoom!!)
            }
        }
    }

    /**
     * The settings alert appears only when the rationale flag is true for both camera and
     * microphone; otherwise both permissions are requested together.
     */
    private fun requestPermissionOrShowAlertToConfig() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            UtilsView.showAlertPermissionConfigInfo(this)
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                    MY_PERMISSIONS_REQUEST_CAMERA_VIDEO
            )
        }
    }

    /**
     * Same pattern as the video request, but pairs the camera with storage write, and its answer
     * is handled under MY_PERMISSIONS_REQUEST_CAMERA_PHOTO.
     */
    private fun requestPhotoPermissionOrShowAlertToConfig() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                && ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            UtilsView.showAlertPhotoPermissionConfigInfo(this)
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST_CAMERA_PHOTO
            )
        }
    }

    /**
     * Copies all extras of the current intent, then overrides nick, room and the two disabled
     * flags. It asks RoomManager for a turn on the room only when the room is found.
     */
    private fun openBPMVideoCall(roomName: String, cameraDisabled: Boolean,
                                 microphoneDisabled: Boolean) {
        val activityIntent = Intent(this, BPMVideoActivity::class.java)
        RoomManager.ofRoom(roomName)?.let(RoomManager::requestTurn)
        activityIntent.putExtras(intent.extras)
        activityIntent.putExtra(BPMExtras.extraOtherNick, otherNick)
        activityIntent.putExtra(BPMExtras.extraRoom, roomName)
        activityIntent.putExtra(BPMExtras.extraCameraDisabled, cameraDisabled)
        activityIntent.putExtra(BPMExtras.extraMicrophoneDisabled, microphoneDisabled)
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(activityIntent)
    }

    /**
     * Results are read by position in the order they were requested. getOrNull makes a missing
     * entry (an empty array when the request is cancelled) count as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_CAMERA_VIDEO -> {
                val cameraAllowed = grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
                val microphoneAllowed = grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED

                // A video call needs at least one of camera or microphone. It opens for the stored
                // room with the other device flagged disabled.
                if (grantResults.isNotEmpty() && (cameraAllowed || microphoneAllowed)) {
                    room?.let { openBPMVideoCall(it, !cameraAllowed, !microphoneAllowed) }
                } else {
                    Log.e(TAG, "Erro ao pedir permissão para camera e microfone")
                }
            }
            MY_PERMISSIONS_REQUEST_CAMERA_PHOTO -> {
                val cameraAllowed = grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
                val writeStorage = grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED

                // A photo needs both camera and storage; if either is refused, nothing opens.
                if (grantResults.isNotEmpty() && (cameraAllowed && writeStorage)) {
                    takePhoto()
                } else {
                    Log.e(TAG, "Erro ao pedir permissão para camera e armazenado")
                }

            }
        }
    }

    /**
     * A gallery pick passes its URI on. A capture passes no path, which openPhotoBottomFragment
     * reads as a camera photo. A capture needs RESULT_OK, but a pick only needs returned data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECTED_PHOTO_ACTIVITY_RESULT && data != null) {
            try {
                val selectedImageUri = Uri.parse(data.dataString)
                "Imagem externa: $selectedImageUri"
                openPhotoBottomFragment(selectedImageUri)
            } catch (io: Exception) {
                Log.e(TAG, "Falta de URI no Bundle")
            }
        }
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            openPhotoBottomFragment()
        }
    }

    private fun deleteCacheImageResized(uriLocalPath: Uri) {
        UtilsFile.removeOnePhoto(uriLocalPath)
    }

    /**
     * Does nothing when the room has no original id. Otherwise the sheet gets that id, the token
     * and the room name.
     */
    internal fun openLoginSheet(bpmRoom: Room) {
        bpmRoom.originalIdRoom?.let {
            BottomSheetLoginFragment.create(it, tokenBPM, bpmRoom.name).apply {
                show(supportFragmentManager, this.tag)
            }
        }
    }

    /**
     * A null filepath means the photo came from the camera. The image is resized, saved to an
     * internal file named after the room, and size-checked with the camera flag. An allowed image
     * opens the upload sheet (only when a token exists); an oversized one opens the error sheet,
     * which deletes the temp file. Any exception is only logged.
     */
    private fun openPhotoBottomFragment(filepath: Uri? = null) {
        val onCamera: Boolean = filepath == null
        try {
            val bitmapRedimensioned = ImageGrab.openFileAndResizeBitmap(filepath, this)

            mBpmRoom?.let {
                val tempImage =
                        UtilsFile.saveFileInternal(bitmapRedimensioned, it.name)
                val sizeIsAllowed =
                        UtilsFile.checkSizeImage(tempImage, onCamera)

                if (sizeIsAllowed) {
                    tokenBPM?.let { token ->
                        BottomSheetUploadFragment.create(
                                tempImage, token, it.name, onCamera, this).apply {
                            show(supportFragmentManager, this.tag)
                        }
                    }
                } else {
                    openBottomSheetError(tempImage,
                            BPMPhotoErrorType.ERROR_PHOTO_BIGGER_THAN_ALLOWED)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Erro no resize da imagem: " + e.message)
        }
    }

    /**
     * Shows the error sheet, then removes the resized temporary file when a URI is given.
     */
    private fun openBottomSheetError(uri: Uri?, typeError: BPMPhotoErrorType) {
        BottomSheetErrorFragment.create(this, typeError).apply {
            show(supportFragmentManager, this.tag)
        }
        uri?.run {
            deleteCacheImageResized(this)
        }
    }

    /**
     * The video item shows only when the room is online and the other user has not quit, and
     * either a host whose partner joined (or who joined), or a guest whose room is created or
     * joined. For example, an online host before the guest joins, with joined false, sees no video
     * item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_bpm, menu)

        room?.run {
            RoomManager.ofRoom(this)?.let { bpmRoom ->
                menu.findItem(R.id.action_video_camera).let {
                    it.isVisible = bpmRoom.isOnline && !bpmRoom.otherUserQuited
                            && (bpmRoom.userType == UserType.HOST && bpmRoom.otherUserJoined || bpmRoom.userType == UserType.HOST && bpmRoom.joined
                            || (bpmRoom.userType == UserType.GUEST && bpmRoom.createdOrJoined))
                }
            }
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                return super.onOptionsItemSelected(item)
            }
            // Starts the permission flow for the current room, then still defers to the base
            // handler for the return value.
            R.id.action_video_camera -> {
                room?.run {
                    verifyPermissionToOpenVideoCall(this)
                }
                return super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A quit broadcast closes the screen through onBackPressed. A connection update changes the
     * banner only when its room extra matches this screen's room, and the room's current online
     * flag decides which way.
     */
    inner class RoomBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                if (action != null) {
                    if (action == "INTENT_BPM_ROOM_QUIT") {
                        onBackPressed()
                    } else if (action == "INTENT_BPM_CONNECTION_UPDATED"
                            && hasExtra(BPMExtras.extraRoom)) {
                        val room = extras.getString(BPMExtras.extraRoom)
                        if (this@BPMActivity.room != null
                                && room == this@BPMActivity.room) {
                            RoomManager.ofRoom(this@BPMActivity.room!!)?.run {
                                if (this.isOnline) {
                                    hideSnakeWarning()
                                } else {
                                    showSnakeWarning(this)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapter changes must run on the UI thread, so this callback posts the refresh there.
     */
    override fun justUpdateItem() {
        runOnUiThread {
            chatAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A null room id drops the message. The LiveData value is set on the main thread because
     * setValue requires it, and that wakes the messagesLiveData observer.
     */
    override fun messageReceived(roomId: String?, received: BPMMessage) {
        roomId?.run {
            runOnUiThread {
                "Atualizar na Main Thread $chatModel"
                if (chatModel != null) {
                    chatModel!!.messagesLiveData.value = received
                    "Atualizado: ${chatModel!!.messagesLiveData}"
                } else {
                    Log.e(TAG, "Não carregou o chatModel")
                }
            }
        }
    }

    /**
     * Sets initialMessages so the host's observer can check the nickname. The menu refresh lets
     * the video item appear once the other user has joined.
     */
    override fun inviteAccepted(roomId: String?, received: InviteAccepted) {
        runOnUiThread {
            invalidateOptionsMenu()
            if (chatModel != null) {
                "Atualizar na Main Thread $chatModel"
                chatModel!!.initialMessages.value = received
                "Atualizado: ${chatModel!!.messagesLiveData}"
            } else {
                Log.e(TAG, "Não carregou o chatModel")
            }
        }
    }

    /**
     * Only refreshes the menu, so the video item hides once the other user has quit.
     */
    override fun quitReceived() {
        runOnUiThread {
            invalidateOptionsMenu()
        }
    }

    /**
     * Passes the touch, the window, the message field and the send button to the keyboard handler
     * for this activity. A null event is ignored.
     */
    override fun handleTouchEvent(event: MotionEvent?) {
        event?.run {
            HandleKeyboard.from(this@BPMActivity).handleTouchEvent(
                    this@BPMActivity,
                    this,
                    window,
                    findViewById<EditText>(R.id.bpmMessageField),
                    findViewById<ImageButton>(R.id.bpmSendMessageIcon)
            )
        }
    }

    override fun hideKeyboard() {
        UtilsView.hideKeyboard(this)
    }

    /**
     * When the room is known, clears its stored images, marks it closed and sends a close track.
     * The screen closes even if the room is unknown.
     */
    override fun onClickQuitButton() {
        room?.run {
            RoomManager.ofRoom(this)?.run {
                RoomManager.clearImages(this.name)
                this.state = BPMRoomState.BPM_ROOM_CLOSED
                UOLMetricsTrackerManager.getInstance().sendTrack(
                        BPMChatTrack(
                                BPMChatTrack.Screen.BPM_CHAT_FEED,
                                BPMChatTrack.Action.CLOSE_INTERNAL_SCREEN,
                                this.originalNameRoom
                        )
                )
            }
        }
        onBackPressed()
    }

    override fun onClickVideoCall() {
        room?.run {
            verifyPermissionToOpenVideoCall(room!!)
        }
    }

    override fun onClickImageDownload(img: String, bpmPhotoType: BPMPhotoType) {
        "Download: $img $bpmPhotoType"
    }

    /**
     * Opens the photo viewer with the image name, the photo date (null without info) and the room
     * name as extras.
     */
    override fun onClickOpenImage(message: String, photoInfo: PhotoInfo?) {
        Intent(this, BPMPhotoActivity::class.java).apply {
            putExtra("imageName", message)
            putExtra("explicitDateDenounce", photoInfo?.date)
            putExtra("bpmRoomName", mBpmRoom?.name)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(this@apply)
        }
    }

    override fun onClickSelectAnother() {
        pickAPhotoOnGallery()
    }

    /**
     * A cancelled upload deletes its resized temporary file; a null URI is ignored.
     */
    override fun onClickCancelSendImage(uri: Uri?) {
        uri?.let {
            deleteCacheImageResized(it)
        }
    }

    override fun onErrorUpload(uri: Uri?, typeError: BPMPhotoErrorType) {
        openBottomSheetError(uri, typeError)
    }

    /**
     * Triggered by the repeating alarm's broadcast. It sends a BPM_SCREEN_MSG track only when
     * RoomController finds the room's original id.
     */
    inner class SendMetricsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            RoomController.getInstance().getRoomNodeBean(mBpmRoom?.originalIdRoom)?.let { roomBean ->
                UOLMetricsTrackerManager.getInstance().sendTrack(
                        RoomTrack(RoomTrack.Screen.BPM_SCREEN_MSG, roomBean)
                )
            }
        }
    }

    /**
     * Runs only on a room's first opening in INVITE_RECEIVED state. Moving the state to
     * BPM_ROOM_OPENED makes later calls skip it, so the timer is cancelled and the invite-updated
     * broadcast is sent only once.
     */
    private fun verifyInvitedToNotifyAcceptance(bpmRoom: Room?) {
        if (bpmRoom != null
                && !bpmRoom.createdOrJoined
                && bpmRoom.state == BPMRoomState.INVITE_RECEIVED) {
            bpmRoom.state = BPMRoomState.BPM_ROOM_OPENED
            bpmRoom.cancelTimer()
            val intent = Intent()
            intent.action = "INTENT_BPM_INVITE_UPDATED"
            sendBroadcast(intent)
        }
    }

    /**
     * Building it with the same request code 0 and action each time makes the cancel in
     * stopAlarmMetrics match the alarm set in startAlarmMetrics. FLAG_IMMUTABLE is applied only on
     * API 23 and above.
     */
    private fun getPendingIntent(context: Context) =
            PendingIntent.getBroadcast(
                    context, 0,
                    Intent("br.com.obnelia.batepapo.INTENT_SEND_METRICS_BPM_MSG"),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            )

    /**
     * The remote interval is multiplied by 1000 and used in milliseconds for both the first delay
     * and the repeat period; for example, 60 gives 60000 ms. AlarmManager.RTC does not wake a
     * sleeping device.
     */
    private fun startAlarmMetrics() {
        val minutes =
                ChatUOLSingleton.getInstance().appRemoteConfig.roomMetricsInterval * 1000
        val alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager?.setRepeating(
                AlarmManager.RTC,
                System.currentTimeMillis() + minutes.toLong(),
                minutes.toLong(),
                getPendingIntent(this)
        )
    }

    private fun stopAlarmMetrics() {
        val alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager?.cancel(getPendingIntent(this))
    }

    /**
     * Continue on the video explanation dialog moves on to the camera and microphone request.
     */
    inner class ContinueDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            requestPermissionOrShowAlertToConfig()
        }
    }

    /**
     * Continue on the photo explanation dialog moves on to the camera and storage request.
     */
    inner class ContinuePhotoDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            requestPhotoPermissionOrShowAlertToConfig()
        }
    }

    /**
     * The two permission codes differ from each other, and so do the two activity result codes.
     * The shared value 1 does not clash, because permission results and activity results arrive in
     * separate callbacks.
     */
    companion object {
        private const val TAG = "BPMActivity"
        private const val MY_PERMISSIONS_REQUEST_CAMERA_VIDEO = 0
        private const val MY_PERMISSIONS_REQUEST_CAMERA_PHOTO = 1
        private const val REQUEST_IMAGE_CAPTURE = 2
        private const val SELECTED_PHOTO_ACTIVITY_RESULT = 1
    }
}
