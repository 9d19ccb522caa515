/*
 * Runs the screen for one chat room: it takes the room id from the launching intent, reads the
 * room's state from the shared ChatManager singleton, and sets up the compose fragment, the
 * right-hand user-list drawer and the room report menu. While the room is resumed and not
 * disconnected, a broadcast receiver reacts to events tagged with this room's id by refreshing
 * users and talking preferences, showing error or disconnect dialogs, or quitting. BPM events
 * refresh invitations whatever room they name. Callbacks from the user-list adapter, the message
 * option dialogs and the revalidate fragment return here and go to injected models for blocking,
 * quitting, session revalidation and blocked-message storage, with metric tracks sent along the
 * way. initialize must run before onResumeUOL and onStart, because both use the adapter and labels
 * it creates.
 */
package br.com.obnelia.batepapo.old.view.room

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.ContextMenu
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.bpm.BPMRoomState
import br.com.obnelia.batepapo.model.bean.bpm.InvitationBean
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage
import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import br.com.obnelia.batepapo.model.bean.room.RoomBean
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import br.com.obnelia.batepapo.model.business.metrics.tracks.RoomUserListMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.revalidate.RevalidateActionTrack
import br.com.obnelia.batepapo.model.business.quit.QuitModel
import br.com.obnelia.batepapo.model.business.room.BlockUserModel
import br.com.obnelia.batepapo.model.business.room.JoinRoomModel
import br.com.obnelia.batepapo.model.singleton.vip.NickVipSingleton
import br.com.obnelia.batepapo.old.controller.room.RoomUserListAdapter
import br.com.obnelia.batepapo.old.model.business.notification.NotificationAssistant
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.model.business.room.MessageOptionsDialogListener
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.batepapo.old.utils.Utils
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.browser.BrowserActivity
import br.com.obnelia.batepapo.old.view.home.HomePhoneActivity
import br.com.obnelia.batepapo.old.view.room.block.BlockLimitFragment
import br.com.obnelia.batepapo.old.view.room.block.BlockMessageFragment
import br.com.obnelia.batepapo.old.view.room.block.SuccessBlockMessageFragment
import br.com.obnelia.batepapo.old.view.room.denounce.DenounceTermsOfUseActivity
import br.com.obnelia.batepapo.old.view.room.denounce.MessageOptionsDialogFragment
import br.com.obnelia.batepapo.old.view.room.mural.BlockedMuralDialogFragment
import br.com.obnelia.batepapo.old.view.room.mural.DisclosureNonSubscriberDialogFragment
import br.com.obnelia.batepapo.old.view.room.mural.DisclosureSubscriberDialogFragment
import br.com.obnelia.batepapo.old.view.room.mural.InvalidUrlOrPhoneMessageAlert
import br.com.obnelia.batepapo.old.view.room.revalidate.RevalidateFragment
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.batepapo.old.view.security.UserValidationUtils
import br.com.obnelia.batepapo.old.view.themetree.LevelThemeActivity
import br.com.obnelia.batepapo.old.view.vip.VipDialogFragment
import br.com.obnelia.batepapo.util.extensions.setCommonActionBar
import br.com.obnelia.batepapo.util.extensions.setVipActionBar
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.old.batepapo.bean.room.OutgoingMessageBean
import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.RoomActionsMetricsTrack
import br.com.obnelia.batepapo.model.business.room.MaxUsersLockedException
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.old.batepapo.utils.config.ChatUOLSingleton
import br.com.obnelia.tools.config.UOLConfigManager
import br.com.obnelia.tools.log.model.extensions.logD
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.widgets.textview.CustomTextView

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet

import okhttp3.ResponseBody

import org.koin.android.ext.android.inject

import java.util.Date

/**
 * Every callback here looks up the room's state again through mRoomId instead of keeping its own
 * copy, so data shown after an action always comes from ChatManager.
 */
class RoomActivity : ActionBarBaseActivity(), RoomUserListAdapter.IRoomUserListListener, MessageOptionsDialogListener, LoginAuthCallback, RevalidateFragment.RevalidateListener {

    /**
     * Set from the room id extra in initialize; an intent with no extras leaves the previous value
     * in place, and when it stays null no user-list adapter is built.
     */
    private var mRoomId: String? = null
    private var mRoomContent: RelativeLayout? = null
    private var mProgress: FrameLayout? = null
    /**
     * Action bar title, recomputed by handleActionBar from the room node; geo rooms replace the
     * node name with a numbered string resource.
     */
    private var name: String? = null
    /**
     * Root theme of the room node, captured in initialize; quitRoom uses it to choose the theme
     * screen to return to and may overwrite it with the configured "others" name.
     */
    private var mRootTheme: String? = null
    private var mTalkPrivatelyToLabel: CustomTextView? = null
    private var mTalkPrivatelyToCheckbox: CompoundButton? = null
    private var mUserListAdapter: RoomUserListAdapter? = null
    private var mUserListLayout: View? = null
    /**
     * True once LongPressRunnable has fired after an ACTION_DOWN on a focused text field; reset on
     * the next ACTION_DOWN, and it keeps the keyboard open in shouldHideKeyboard.
     */
    private var mIsLongPressing: Boolean = false
    /**
     * Touch position at ACTION_DOWN, in the focused view's parent coordinates, used as the
     * reference for movement measured on ACTION_MOVE.
     */
    private var mTouchX: Float = 0.toFloat()
    private var mTouchY: Float = 0.toFloat()
    /**
     * Accumulated movement since ACTION_DOWN, compared against the system touch slop to cancel the
     * long press and to tell a tap from a drag.
     */
    private var mTouchDistance: Float = 0.toFloat()
    private var mNickNameLabel: CustomTextView? = null
    private var roomReportMenuImage: ImageView? = null
    /**
     * Looked up by id in initialize; all uses go through safe calls because the lookup is cast to
     * a nullable type.
     */
    var mComposeMessageFragment: ComposeMessageFragment? = null
    /**
     * Index of the "unmark" entry in the options dialog last built by onConfigButtonClicked, or
     * null when that user was not highlighted; ConfigDialogClickListener compares the clicked
     * index with it.
     */
    private var mUnmarkOptionPosition: Int? = null
    private var mBottomSheetMessageOptionsFragment: BottomSheetMessageOptionsFragment? = null
    /**
     * Built in onCreate and finished in onDestroy, so onDestroy relies on onCreate having run
     * first.
     */
    private lateinit var loginAuthModel: LoginAuthModel
    /**
     * Set when the login screen is launched; onStart reads it once on return to close the login
     * dialog and refresh the subscriber state, then clears it.
     */
    private var loginFlow = false
    /**
     * Registered in onStart and unregistered in onStop, so it only finishes this screen while the
     * activity is visible.
     */
    private var mBackPressedReceiver: BackPressedReceiver? = null

    /**
     * The injected models are resolved by Koin on first access, not when the activity is
     * constructed.
     */
    private val blockMessageModel: BlockMessageModelContract by inject()
    private val vipModel: VipUserModel by inject()
    private val joinRoomModel: JoinRoomModel by inject()
    private val quitModel: QuitModel by inject()
    private val blockUserModel: BlockUserModel by inject()

    /**
     * Callbacks passed to sessionRevalidate: a successful revalidation needs no screen change
     * here, and errors and timeouts are only logged.
     */
    private val revalidateSessionSuccess: () -> Unit = {}
    private val revalidateSessionError: (ResponseBody?, Int?) -> Unit = { _, errorCode ->
        logD(this, "Revalidate session error: $errorCode")
    }
    private val revalidateSessionTimeout: () -> Unit = {
        logD(this, "Revalidate session timeout")
    }

    companion object {
        internal val TAG = RoomActivity::class.java.simpleName
        // Caractere usado para separar as palavras do tema raiz
        private var CHARACTER_TO_SEPARATE_WORDS = "-"
        // O item de bloquear/desbloquear usuário fica na posição 0 da lista de opções do diálogo
        private const val BLOCK_OR_UNBLOCK_OPTION_POSITION = 0
    }

    /**
     * Replaced by a new receiver on each onResumeUOL that registers one; onPause unregisters
     * whichever instance is stored here.
     */
    private var mReceiver: RoomBroadcastReceiver? = null
    /**
     * Both are created in onCreate after initialize; handleTouchEvent posts the runnable to the
     * handler to detect a long press.
     */
    private lateinit var mLongPressed: LongPressRunnable
    private lateinit var mHandler: Handler

    /**
     * [LoginAuthCallback]
     */
    override fun onLoginCancelled() {
    }

    /**
     * The login callbacks do nothing here; the return from the login screen is handled in onStart
     * through loginFlow.
     */
    override fun onLoginAuthSuccess() {
    }

    override fun onLoginAuthError(errorCode: Int) {
    }

    /**
     * Sends the user-list metric only when the drawer that opened is the user-list layout,
     * compared by identity, and only when the room node still exists; the base class then handles
     * the drawer as usual.
     */
    override fun onDrawerOpened(drawerView: View) {
        if (drawerView === mUserListLayout) {
            ChatManager.getInstance().getRoomNodeBean(mRoomId)?.let {
                UOLMetricsTrackerManager.getInstance().sendTrack(RoomUserListMetricsTrack(it.getRootTheme(), it.getSubTheme(), it.name))
            }
        }
        super.onDrawerOpened(drawerView)
    }

    /**
     * Toggles the block state using the room's own copy of the user, looked up by nick, so the
     * flag it reads is the room's current state and not that of the bean passed in. isLocationMenu
     * chooses between the menu and feed metric variants. If the room, the bean or that nick is
     * missing from the room, nothing happens.
     */
    private fun blockOrUnblockUser(userBean: RoomUserBean?, isLocationMenu: Boolean) {
        ChatManager.getInstance().getRoomBean(mRoomId)?.let {
            userBean?.run {
                it.getUser(nick)?.let { user ->
                    if (!user.isUserBlocked) {
                        // Searches from the end of the room's messages for the latest one sent by
                        // this nick; null when the user has sent nothing, and it is passed along
                        // with the block request.
                        val bean = it.messages.lastOrNull { message ->
                            message.sender?.nick == user.nick
                        }
                        blockUser(user, it.roomTokenBean?.roomToken, bean)
                        sendActionTrackWithLocation(isLocationMenu, RoomActionsMetricsTrack.RoomActions.IGNORE_MENU, RoomActionsMetricsTrack.RoomActions.IGNORE_FEED)
                    } else {
                        unblockUser(user, it.roomTokenBean?.roomToken)
                        sendActionTrackWithLocation(isLocationMenu, RoomActionsMetricsTrack.RoomActions.STOP_IGNORE_MENU, RoomActionsMetricsTrack.RoomActions.STOP_IGNORE_FEED)
                    }
                }
            }
        }
    }

    /**
     * The blocked flag is set and the list redrawn only in the success callback, so the icon
     * changes only after the model confirms; a failure shows an alert instead. With a null room
     * token no request is made and no feedback is given.
     */
    private fun blockUser(user: RoomUserBean, roomToken: String?, lastMessage: ChatMessageBean? = null) {
        val resources = AppSingleton.getInstance().appContext.resources
        val error: () -> Unit = {
            showAlertDialog(resources.getString(R.string.room_block_user_error_title), resources.getString(R.string.room_block_user_error_description),
                    resources.getString(R.string.room_block_user_confirm_button), null, false)
        }
        val success: () -> Unit = {
            user.isUserBlocked = true
            mUserListAdapter?.notifyDataSetChanged()
        }
        roomToken?.run { blockUserModel.setBlockedState(true, this, user.nick, lastMessage, error, null, success) }
    }

    /**
     * Puts the text on the system clipboard under the label "copyMessageRoom" and confirms with a
     * short toast.
     */
    private fun copyOptionSelected(copyMessage: String) {
        val clipboard = AppSingleton.getInstance().appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("copyMessageRoom", copyMessage))
        Toast.makeText(this, "Mensagem copiada", Toast.LENGTH_SHORT).show()
    }

    /**
     * Passes the message currently marked in ChatManager to the terms-of-use denounce screen; the
     * mark is read into the extras before clearMarkMessageToDenounce runs, so the order of these
     * steps matters.
     */
    private fun denounceOptionSelected() {
        val bundle = Bundle()
        val chatManager = ChatManager.getInstance()
        bundle.putSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_DENOUNCED", chatManager.messageMarkedToDenounce)
        val intent = Intent(this, DenounceTermsOfUseActivity::class.java)
        intent.putExtras(bundle)
        this.startActivity(intent)
        ChatManager.getInstance().clearMarkMessageToDenounce()
    }

    /**
     * Builds a screen-space rectangle from the view's on-screen position and measured size; for
     * example, a view at (100, 400) measuring 200 by 50 gives left 100, top 400, right 300, bottom
     * 450.
     */
    private fun getBounds(view: View): Rect {
        val xyCoordinates = IntArray(2)
        view.getLocationOnScreen(xyCoordinates)
        return Rect().apply {
            left = xyCoordinates[0]
            top = xyCoordinates[1]
            right = left + view.measuredWidth
            bottom = top + view.measuredHeight
        }
    }

    /**
     * Picks the title from the room node, with geo rooms using a formatted string that carries the
     * geo room number. A VIP local user gets the VIP action bar and everyone else the common one.
     * invalidateOptionsMenu makes onCreateOptionsMenu run again so the users icon is re-tinted for
     * the current VIP state.
     */
    private fun handleActionBar(roomBean: RoomBean) {
        val roomNodeBean = ChatManager.getInstance().getRoomNodeBean(mRoomId)
        name = roomNodeBean.name

        if (Utils.isGeoRoom(roomNodeBean)) {
            name = AppSingleton.getInstance().appContext.resources.getString(R.string.app_menu_geolocalized_room, roomNodeBean.geoRoomNumber)
        }

        name?.run {
            if (roomBean.localUserBean != null && roomBean.localUserBean?.isNickVip!!) {
                setVipActionBar(this, false)
            } else {
                setCommonActionBar(this)
            }
        }
        invalidateOptionsMenu()
    }

    override fun hasBadge(): Boolean {
        return true
    }

    override fun getImageResId(): Int {
        return 0
    }

    private fun initialize(intent: Intent?) {
        if (intent != null && intent.extras != null) {
            val extras = intent.extras
            mRoomId = extras!!.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID")
        }

        if (mRoomId != null) {
            // Only a logged-in user with an existing token bean is subscribed, and only when the
            // subscriber flag is not already true, so a null flag counts as not subscribed.
            if (AppSingleton.getInstance().hasToken()) {
                val roomTokenBean = ChatManager.getInstance().getRoomTokenBean(mRoomId)
                if (roomTokenBean != null && roomTokenBean.subscriber != true) {
                    ChatManager.getInstance().subscriberRoom(mRoomId)
                }
            }

            // The adapter exists only when a room id is known; otherwise the list view below
            // receives a null adapter.
            mUserListAdapter = RoomUserListAdapter(this, mRoomId!!)
        }

        mTalkPrivatelyToLabel = findViewById(R.id.user_list_talk_privately_to_label)
        mTalkPrivatelyToCheckbox = findViewById(R.id.user_list_talk_privately_checkbox)

        // Wires the label and checkbox found just above, so it must come after those lookups.
        setupUserListActions()

        // The compose fragment is told the room id on every initialize, so a new intent retargets
        // it as well.
        mComposeMessageFragment = supportFragmentManager?.findFragmentById(R.id.compose_message) as ComposeMessageFragment?
        mComposeMessageFragment?.setRoomId(mRoomId)

        val usersListView = findViewById<ListView>(R.id.user_list_listview)
        usersListView.adapter = mUserListAdapter

        val closeRoomButton = findViewById<Button>(R.id.user_list_close_room_button)
        closeRoomButton.setOnClickListener(CloseRoomListener())

        mNickNameLabel = findViewById(R.id.user_list_my_nickname)

        mRoomId?.run {
            ChatManager.getInstance().getRoomBean(mRoomId)?.run {
                val roomReport = findViewById<RelativeLayout>(R.id.room_report)

                // A stored color without '#' gets one prefixed, for example "ff0000" becomes
                // "#ff0000"; if parseColor still rejects the value, the label falls back to black.
                localUserBean?.let { user ->
                    var nickColor = user.nickColor
                    if (!nickColor.contains("#")) {
                        nickColor = "#$nickColor"
                    }

                    // VIP users get the crown drawable on the left of their nick, and other users
                    // get no drawables.
                    if (user.isNickVip) {
                        mNickNameLabel!!.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(mNickNameLabel!!.context, R.drawable.ic_crown), null, null, null)
                    } else {
                        mNickNameLabel!!.setCompoundDrawables(null, null, null, null)
                    }

                    mNickNameLabel!!.text = user.nick
                    try {
                        val color = Color.parseColor(nickColor)
                        mNickNameLabel!!.setTextColor(color)
                    } catch (e: IllegalArgumentException) {
                        mNickNameLabel!!.setTextColor(Color.BLACK)
                    }
                }

                // The report area is hidden for rooms with that fixed owner value or whose fqn
                // contains the geo-room marker, and shown for all other rooms.
                if (roomNodeBean?.owner == "UOL" || roomNodeBean?.fqn?.contains("GeoSala") == true) {
                    roomReport.visibility = View.GONE
                } else {
                    // The null check makes the context-menu registration and click listener happen
                    // once, even though initialize runs again on each new intent.
                    if (roomReportMenuImage == null) {
                        roomReportMenuImage = findViewById(R.id.room_report_menu)
                        registerForContextMenu(roomReportMenuImage)
                        roomReportMenuImage?.setOnClickListener {
                            openContextMenu(it)
                        }
                    }

                    roomReport.visibility = View.VISIBLE
                }
            }
        }

        mUserListLayout = findViewById(R.id.user_list_layout)

        mProgress = findViewById(R.id.room_progress_bar)
        mRoomContent = findViewById(R.id.room_content)

        mRoomId?.run {
            ChatManager.getInstance().getRoomNodeBean(mRoomId)?.let {
                mRootTheme = it.getRootTheme()
            }
        }

        // Runs at the end of every initialize, and its persisted flags keep each dialog from being
        // shown more than once.
        showMuralOrDisclosure()
    }

    /**
     * Both ranges are inclusive, so a touch exactly on the right or bottom edge counts as inside;
     * with the rectangle (100, 400, 300, 450), the point (300, 450) is over the view.
     */
    private fun isTouchOverView(x: Int, y: Int, view: View): Boolean {
        val rect = getBounds(view)
        val isOverHorizontally = x in rect.left..rect.right
        val isOverVertically = y in rect.top..rect.bottom
        return isOverHorizontally && isOverVertically
    }

    /**
     * Replaces the adapter's items with ChatManager's current list for this room and redraws; it
     * needs the adapter, which exists only when a room id was given.
     */
    private fun loadRoomUsers() {
        val list = ChatManager.getInstance().getRoomUserList(mRoomId)
        mUserListAdapter!!.setItems(list)
        mUserListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Setting isChecked to a different value fires TalkPrivatelyToCheckboxCheckListener, which
     * writes the same value back to ChatManager and sends a metric.
     */
    private fun loadTalkingPreferences() {
        if (mTalkPrivatelyToCheckbox != null) {
            val talkingPrivately = ChatManager.getInstance().getTalkingPrivatelyValue(mRoomId)
            mTalkPrivatelyToCheckbox!!.isChecked = talkingPrivately
        }
    }

    /**
     * The room is marked CLOSING before anything else, so showDisconnectedDialog, which skips
     * closing rooms, does not pop up during the exit. Everything else needs a token bean: the exit
     * metric, the quit request, the navigation and the two broadcasts. Without one, only the
     * status changes.
     */
    private fun quitRoom() {
        // Ao sair da sala deve atualizar o status da sala para closing
        ChatManager.getInstance().getRoomBean(mRoomId)?.status = RoomBean.RoomConnectionStatus.CLOSING
        val roomTokenBean = ChatManager.getInstance().getRoomTokenBean(mRoomId)
        roomTokenBean?.run {
            sendActionTrack(RoomActionsMetricsTrack.RoomActions.EXIT_ROOM)
            val defaultFeedback: () -> Unit = {}
            quitModel.quitRoom(mRoomId!!, roomToken, defaultFeedback)
            val roomNodeBean = ChatManager.getInstance().getRoomNodeBean(mRoomId)
            mRootTheme?.let {
                if (it.isNotEmpty()) {
                    // A root theme listed among the remote "other themes", after '-' is replaced
                    // by spaces, is mapped to the configured "others" name; for example "a-b" is
                    // checked as "a b".
                    if (ChatUOLSingleton.getInstance().appRemoteConfig
                            .otherThemes.contains(it.replace(CHARACTER_TO_SEPARATE_WORDS.toRegex(), " "))) {
                        mRootTheme = ChatUOLSingleton.getInstance().appRemoteConfig.rootThemes.othersName
                    }

                    // When the theme is missing from the app's root theme map, nothing is opened,
                    // but the exit broadcasts below are still sent.
                    val rootTheme = AppSingleton.getInstance().mRootThemes[mRootTheme]
                    rootTheme?.run {
                        // Geo rooms return to the home screen with CLEAR_TOP and the animation
                        // turned off; all other rooms open the theme-level screen for the parent
                        // node, passing its id, name and colors.
                        var intent = if (roomNodeBean != null && Utils.isGeoRoom(roomNodeBean)) {
                            Intent(this@RoomActivity, HomePhoneActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                putExtra("br.com.obnelia.batepapo.EXTRA_SHOW_ANIMATION", false)
                            }
                        } else {
                            Intent(this@RoomActivity, LevelThemeActivity::class.java).apply {
                                putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_ID", nodeID)
                                putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_NAME", name)
                                putExtra("br.com.obnelia.batepapo.EXTRA_PARENT_COLOR", color)
                                putExtra("br.com.obnelia.batepapo.EXTRA_DIVIDER_COLOR", dividerColor)
                                putExtra("br.com.obnelia.batepapo.EXTRA_METRICS_HOME", true)
                            }
                        }
                        startActivityForResult(intent, 0)
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
                    }
                }
            }
            // Tells other listeners about the back navigation and the room exit; these actions
            // differ from the dialog back-press action that BackPressedReceiver listens for.
            sendBroadcast(Intent("br.com.obnelia.batepapo.INTENT_BACK_PRESSED"))
            sendBroadcast(Intent("br.com.obnelia.batepapo.INTENT_ROOM_EXIT"))
        }
    }

    /**
     * Without a reCAPTCHA config nothing happens. When reCAPTCHA is disabled or has no key, the
     * UserValidationUtils flow runs. Otherwise a SafetyNet token is requested: a non-empty token
     * goes to sessionRevalidate with the room token, or "" when it is absent, and an empty token
     * is ignored. A failure is logged and falls back to the same UserValidationUtils flow.
     */
    private fun revalidateSession() {
        val appSingleton = AppSingleton.getInstance()
        val remoteConfig = appSingleton.remoteConfigBean.recaptchaConfigBean

        remoteConfig?.run {
            if (!enabled || key.isNullOrEmpty()) {
                ChatManager.getInstance().getRoomNodeBean(mRoomId)?.let { roomNodeBean ->
                    ChatManager.getInstance().getRoomBean(mRoomId)?.run {
                        UserValidationUtils.revalidateSession(this@RoomActivity, roomNodeBean, localUserBean, RoomFlow.COMMON, roomTokenBean?.roomToken)
                    }
                }
            } else {
                baseContext?.run {
                    // The listeners are registered with this activity as scope, so the Tasks API
                    // drops them when the activity stops, and a late reCAPTCHA result is then not
                    // delivered.
                    val client = SafetyNet.getClient(this@RoomActivity)
                    client.verifyWithRecaptcha(key!!)
                            .addOnSuccessListener(this@RoomActivity) { response ->
                                if (response.tokenResult?.isNotEmpty() == true) {
                                    val tokenResult = response.tokenResult
                                    val roomToken = ChatManager.getInstance().getRoomBean(mRoomId)?.roomTokenBean?.roomToken ?: ""
                                    joinRoomModel.sessionRevalidate(roomToken, null, tokenResult, null, true,
                                            revalidateSessionError, revalidateSessionTimeout, revalidateSessionSuccess)
                                }
                            }.addOnFailureListener(this@RoomActivity) { e ->
                                if (e is ApiException) {
                                    logD(this@RoomActivity, "Error: " + CommonStatusCodes.getStatusCodeString(e.statusCode))
                                } else {
                                    logD(this@RoomActivity, "Error: " + e.message)
                                }
                                ChatManager.getInstance().getRoomNodeBean(mRoomId)?.let { roomNodeBean ->
                                    ChatManager.getInstance().getRoomBean(mRoomId)?.run {
                                        UserValidationUtils.revalidateSession(this@RoomActivity, roomNodeBean, localUserBean, RoomFlow.COMMON, roomTokenBean?.roomToken)
                                    }
                                }
                            }
                }
            }
        }
    }

    /**
     * The message is always added to the local blocked list. When a token exists it is also sent
     * to the VIP model, and on success the local list is cleared and replaced by the returned list
     * when that list is not null.
     */
    private fun saveMessage(message: String) {
        val blockedMessage = BlockedMessage(-99L, message, Date().time, 0L)
        val vipSendSuccess: (List<BlockedMessage>?) -> Unit = { listResponse ->
            blockMessageModel.clearBlockedMessageList()
            listResponse?.run { blockMessageModel.saveBlockedMessageList(this) }
        }
        blockMessageModel.addMessageToBlockedList(blockedMessage)
        if (AppSingleton.getInstance().hasToken()) {
            vipModel.saveVipBlockedMessages(mutableListOf(blockedMessage), null, vipSendSuccess)
        }
    }

    private fun sendActionTrack(action: RoomActionsMetricsTrack.RoomActions) {
        val track = RoomActionsMetricsTrack(action)
        UOLMetricsTrackerManager.getInstance().sendTrack(track)
    }

    /**
     * Sends the menu variant of the metric when the action came from the user-list menu, and the
     * feed variant when it came from a message dialog.
     */
    private fun sendActionTrackWithLocation(isLocationMenu: Boolean,
                                            trackLocationMenu: RoomActionsMetricsTrack.RoomActions,
                                            trackLocationFeed: RoomActionsMetricsTrack.RoomActions) {
        if (isLocationMenu) {
            sendActionTrack(trackLocationMenu)
        } else {
            sendActionTrack(trackLocationFeed)
        }
    }

    private fun setupUserListActions() {
        // Tapping the label clicks the checkbox, so both paths go through the same checked-change
        // listener.
        mTalkPrivatelyToLabel?.setOnClickListener(TalkPrivatelyToLabelClickListener())
        mTalkPrivatelyToCheckbox?.setOnCheckedChangeListener(TalkPrivatelyToCheckboxCheckListener())
    }

    /**
     * The keyboard stays open when the touch lands on the emoji panel, the edit field or the
     * new-message area, or during a long press; if the emoji panel or the edit field cannot be
     * found, the answer is always true.
     */
    private fun shouldHideKeyboard(event: MotionEvent): Boolean {
        val composeMessageEmotions = findViewById<View>(R.id.compose_message_emojis)
        val composeMessageEditText = findViewById<View>(R.id.compose_message_edit)
        val newMessageLayout = findViewById<View>(R.id.new_message)

        return if (composeMessageEmotions != null && composeMessageEditText != null) {
            !isTouchOverView(event.rawX.toInt(), event.rawY.toInt(), composeMessageEmotions) &&
                    !isTouchOverView(event.rawX.toInt(), event.rawY.toInt(), composeMessageEditText) &&
                    !isTouchOverView(event.rawX.toInt(), event.rawY.toInt(), newMessageLayout) && !mIsLongPressing
        } else {
            true
        }
    }

    /**
     * Skipped when the room is gone or already CLOSING, which quitRoom sets first. "Continue" only
     * disables typing, and "exit" quits the room.
     */
    private fun showDisconnectedDialog() {
        val roomBean = ChatManager.getInstance().getRoomBean(mRoomId)

        if (roomBean != null && roomBean.status != RoomBean.RoomConnectionStatus.CLOSING) {
            val dialogTitle = resources.getString(R.string.error_title)
            val dialogMessage = resources.getString(R.string.quit_room_connection_error_message)
            val okButtonText = resources.getString(R.string.quit_room_connection_error_continue)
            val cancelButtonText = resources.getString(R.string.quit_room_exit)

            showAlertDialog(dialogTitle, dialogMessage, okButtonText, QuitRoomDialogContinueListener(), cancelButtonText, QuitRoomDialogQuitListener(), true)
        }
    }

    /**
     * Error 4802 shows the invalid URL or phone alert, 4803 opens the revalidate modal, and any
     * other code shows its message with the formatted code appended. A null bean instead shows the
     * generic alert that offers to continue or leave the room.
     */
    private fun showErrorReceivedAndHandle(bean: ErrorBean?) {
        if (bean != null) {
            val errorCode = bean.errorCode.toInt()
            when (errorCode) {
                4802 -> InvalidUrlOrPhoneMessageAlert.newInstance()
                        .show(supportFragmentManager, "InvalidUrlOrPhoneMessageAlert")
                4803 -> showRevalidateModal()
                else -> {
                    val dialogTitle = resources.getString(R.string.error_title)
                    val dialogMessage = bean.errorMessage + String.format(
                            resources.getString(R.string.error_code),
                            errorCode
                    )
                    showAlertDialog(dialogTitle, dialogMessage, resources.getString(R.string.confirm_button), null, false)
                }
            }
        } else {
            showErrorReceivedAndQuitRoom()
        }
    }

    private fun showErrorReceivedAndQuitRoom() {
        val dialogTitle = resources.getString(R.string.error_title)
        val dialogMessage = resources.getString(R.string.error_room_to_alert_user)
        val okButtonText = resources.getString(R.string.quit_room_connection_error_continue)
        val cancelButtonText = resources.getString(R.string.quit_room_exit)

        showAlertDialog(dialogTitle, dialogMessage, okButtonText, QuitRoomDialogContinueListener(), cancelButtonText, QuitRoomDialogQuitListener(), true)
    }

    /**
     * Shows at most one dialog per call, and each kind only once, through persisted flags. The
     * mural comes first. Next, logged-in users without a VIP nickname get the subscriber
     * disclosure, and since the flag is set only when it is shown, a VIP user is checked again
     * next time. Logged-out users get the non-subscriber disclosure.
     */
    private fun showMuralOrDisclosure() {
        if (!UserSharedPersistence.getShowedUrlPhoneMural()) {
            val fragment = BlockedMuralDialogFragment.newInstance()
            fragment.show(supportFragmentManager, "BlockedMuralDialogFragment")
            UserSharedPersistence.setShowedUrlPhoneMural(true)
        } else if (AppSingleton.getInstance().hasToken()) {
            val vipUserBean = NickVipSingleton.getInstance().nickVipBean
            if (!UserSharedPersistence.getShowedDisclosureSubscriber()) {
                if (vipUserBean?.nick?.nickname == null) {
                    val fragment = DisclosureSubscriberDialogFragment.newInstance()
                    fragment.show(supportFragmentManager, DisclosureSubscriberDialogFragment.tag)
                    UserSharedPersistence.setShowedDisclosureSubscriber(true)
                }
            }
        } else {
            if (!UserSharedPersistence.getShowedDisclosureNonSubscriber()) {
                val fragment = DisclosureNonSubscriberDialogFragment.newInstance()
                fragment.show(supportFragmentManager, DisclosureNonSubscriberDialogFragment.tag)
                UserSharedPersistence.setShowedDisclosureNonSubscriber(true)
            }
        }
    }

    /**
     * The presenter is added as a lifecycle observer before showing the fragment, and this
     * activity is its listener, so onAuthenticateClicked, onCancelClicked and onLoginClicked are
     * called back here; a "shown" metric is sent too.
     */
    private fun showRevalidateModal() {
        supportFragmentManager?.run {
            baseContext?.run {
                val presenter = DialogFragmentPresenter(this@RoomActivity)
                lifecycle.addObserver(presenter)
                val fragment = RevalidateFragment.newInstance()
                fragment.setListener(this@RoomActivity)
                presenter.show(fragment, RevalidateFragment.tag)
                UOLMetricsTrackerManager.getInstance().sendTrack(RevalidateActionTrack("exibiu mensagem"))
            }
        }
    }

    /**
     * loginFlow is set before the login screen starts so that onStart, on the way back, knows to
     * close the login dialog and refresh the subscription.
     */
    private fun startLoginFlow() {
        baseContext?.run {
            loginFlow = true
            Intent(this@RoomActivity, LoginWebviewActivity::class.java).apply {
                putExtra("ARG_LOGIN_FLOW",
                        LoginWebviewActivity.LoginFlow.LOGIN_FLOW)
            }.run {
                this@RoomActivity.startActivity(this)
            }
        }
    }

    /**
     * Mirrors blockUser, but without a last message; the flag is cleared only when the model
     * reports success.
     */
    private fun unblockUser(user: RoomUserBean, roomToken: String?) {
        val resources = AppSingleton.getInstance().appContext.resources
        val error: () -> Unit = {
            showAlertDialog(resources.getString(R.string.room_block_user_error_title), resources.getString(R.string.room_block_user_error_description),
                    resources.getString(R.string.room_block_user_confirm_button), null, false)
        }
        val success: () -> Unit = {
            user.isUserBlocked = false
            mUserListAdapter?.notifyDataSetChanged()
        }
        roomToken?.run { blockUserModel.setBlockedState(false, this, user.nick, null, error, null, success) }
    }

    /**
     * Only a RoomFragment in the room container can refresh its invitation messages; the user list
     * is redrawn in every case, which needs the adapter to exist.
     */
    private fun updateMessagesInvitationsBPM() {
        val roomFragment = supportFragmentManager.findFragmentById(R.id.room)
        if (roomFragment != null && roomFragment is RoomFragment) {
            roomFragment.updateInvitationsBPM()
        }
        mUserListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Closes the right-hand user drawer and hands the focus back to the compose field with the
     * keyboard showing.
     */
    override fun closeUserMenu() {
        drawerLayout.closeDrawer(Gravity.RIGHT)
        UtilsView.showKeyboard(this)
        mComposeMessageFragment?.handleFocusKeyboardToWrite()
    }

    /**
     * Sends the invitation's u value as a private message to the other user, then registers a BPM
     * room in SignalingManager with this user as HOST and i as its token. It links that room to
     * the current room node and broadcasts the invite update, which this activity's own receiver
     * also listens for, then opens BPMActivity reordered to the front. It needs a local user in
     * the room for the nick.
     */
    override fun createInviteAndOpenNewBPM(result: InvitationBean, otherUser: String) {
        closeUserMenu()
        val outgoingMessageBean = OutgoingMessageBean(true)
        outgoingMessageBean.let {
            it.messageText = result.u
            it.setPrivate(true)
            it.recipient = otherUser
            val myUser = ChatManager.getInstance().getMyUser(mRoomId)
            val nick: String = myUser!!.nick

            ChatManager.getInstance().sendMessageToRoom(outgoingMessageBean.getSendMessage(), mRoomId)

            val room = result.room
            val privateRoom = Room(room, BPMRoomState.BPM_ROOM_OPENED).apply {
                this.otherNick = otherUser
                this.myNick = nick
                this.userType = BPMUserType.HOST
                this.token = result.i
                this.originalIdRoom = mRoomId
            }

            val roomNode = ChatManager.getInstance().getRoomNodeBean(mRoomId)
            roomNode?.let { roombean ->
                privateRoom.originalNameRoom = roombean.name
                privateRoom.fqn = roombean.fqn
                roombean.bpm = room
            }

            SignalingManager.newRoom(privateRoom)

            this.sendBroadcast(Intent().apply { action = "INTENT_BPM_INVITE_UPDATED" })

            Intent(this, BPMActivity::class.java).apply {
                putExtra(BPMConstants.extraUserType, BPMUserType.HOST)
                putExtra(BPMConstants.extraTokenBPM, result.i)
                putExtra(BPMConstants.extraRoom, result.room)
                putExtra(BPMConstants.extraNick, nick)
                putExtra(BPMConstants.extraOtherNick, otherUser)
                this.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }.run {
                startActivity(this)
            }
        }
    }

    /**
     * Acts only while an EditText has focus. dx and dy turn raw screen coordinates into the
     * focused view's parent coordinates: with left 16, an on-screen x of 66 and a raw x of 300, dx
     * is 300 + 16 - 66 = 250. ACTION_DOWN schedules the long-press runnable and resets the
     * tracking state.
     */
    override fun handleTouchEvent(event: MotionEvent) {
        val focusedView = currentFocus
        if (focusedView is EditText) {
            val scr = IntArray(2)
            focusedView.getLocationOnScreen(scr)
            val dx = (event.rawX + focusedView.getLeft() - scr[0]).toFloat()
            val dy = (event.rawY + focusedView.getTop() - scr[1]).toFloat()
            val touchSlop = ViewConfiguration.get(this@RoomActivity).scaledTouchSlop
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchX = dx
                mTouchY = dy
                mTouchDistance = 0f
                mIsLongPressing = false
                mHandler.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout().toLong())
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Each move adds the current offset from the down point, not the step since the
                // last event; for a down at (10, 10) followed by two moves at (13, 10), the total
                // becomes 3 and then 6.
                mTouchDistance += Math.abs(dx - mTouchX) + Math.abs(dy - mTouchY)
                if (mTouchDistance > touchSlop) {
                    mHandler.removeCallbacks(mLongPressed)
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only a release outside the focused view's bounds is considered; the keyboard is
                // hidden when the gesture stayed under the touch slop and shouldHideKeyboard
                // agrees, and the pending long press is removed in that case only.
                if (dx < focusedView.getLeft() || dx >= focusedView.getRight() || dy < focusedView.getTop() || dy > focusedView.getBottom()) {
                    if (window != null) {
                        if (window.currentFocus != null && mTouchDistance < touchSlop) {
                            if (shouldHideKeyboard(event)) {
                                hideKeyboard()
                            }
                        }
                    }

                    mHandler.removeCallbacks(mLongPressed)
                }
            }
        }
    }

    /**
     * Besides closing the soft keyboard, it lets the compose fragment run its back-key handling.
     */
    fun hideKeyboard() {
        UtilsView.hideKeyboard(this)
        mComposeMessageFragment?.handleBackKey()
    }

    /**
     * The left drawer is the app menu and the right one is the user list; without a drawer layout,
     * both checks report closed.
     */
    override fun isAppMenuOpened(): Boolean {
        return if (drawerLayout != null) {
            drawerLayout.isDrawerOpen(Gravity.LEFT)
        } else {
            false
        }
    }

    fun isUserMenuOpened(): Boolean {
        return if (drawerLayout != null) drawerLayout.isDrawerOpen(Gravity.RIGHT) else false
    }

    override fun onAuthenticateClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(RevalidateActionTrack("clicou em autenticar"))
        revalidateSession()
    }

    /**
     * Checks in order: first close the user list, then let the base class handle an open app menu,
     * then give the compose fragment a chance. A result other than true, including null from a
     * missing fragment, falls back to the default back handling with a slide animation.
     */
    override fun onBackPressed() {
        if (isUserMenuOpened()) {
            drawerLayout.closeDrawer(Gravity.RIGHT)
        } else if (isAppMenuOpened()) {
            super.onBackPressed()
        } else {
            // Se o fragmento retornar true então ele tratou o backPressed, caso false então a Activity deve tratar.
            val handled = (supportFragmentManager?.findFragmentById(R.id.compose_message) as ComposeMessageFragment?)?.handleBackKey()
            if (handled != true) {
                super.onBackPressed()
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            }
        }
    }

    override fun onCancelClicked() {
        UOLMetricsTrackerManager.getInstance().sendTrack(RevalidateActionTrack("clicou em cancelar"))
    }

    /**
     * Block or unblock is offered only for other users, so when present it sits at index 0,
     * matching BLOCK_OR_UNBLOCK_OPTION_POSITION. For another highlighted user the options are
     * [block, unmark, cancel], giving an unmark position of 1; for yourself when highlighted they
     * are [unmark, cancel], giving 0; cancel is always last.
     */
    override fun onConfigButtonClicked(user: RoomUserBean) {
        val option = arrayListOf<String>()
        if (!user.itsMe) {
            if (user.isUserBlocked) {
                option.add(getString(R.string.user_list_modal_unblock_button))
            } else {
                option.add(getString(R.string.user_list_modal_block_button))
            }
        }
        if (user.isHighlighted) {
            getString(R.string.user_list_modal_unmark_button).run {
                option.add(this)
                mUnmarkOptionPosition = option.indexOf(this)
            }
        } else {
            mUnmarkOptionPosition = null
        }
        getString(R.string.user_list_modal_cancel_button).run {
            option.add(this)
        }
        val nickName = user.nick
        val optionsItems = option.toTypedArray()
        showOptionsDialog(nickName, optionsItems, ConfigDialogClickListener(user))
    }

    /**
     * initialize runs right after the layout is set, before the handler and long-press runnable
     * exist; the login model falls back to a default social config when the config manager has no
     * bean of that type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableUpNavigation(true)
        setContentView(R.layout.activity_room)
        initialize(intent)

        this.mHandler = Handler()
        mBackPressedReceiver = BackPressedReceiver()
        mLongPressed = LongPressRunnable()
        val socialManagerConfigBean = UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java) as? SocialManagerConfigBean
        loginAuthModel = LoginAuthModel(LoginAuthPersistence(), socialManagerConfigBean ?: SocialManagerConfigBean())
    }

    /**
     * The first item of the report menu opens the legal banner page; returning false from the
     * click listener lets the normal menu handling continue.
     */
    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_room_report, menu)

        menu?.getItem(0)?.run {
            setOnMenuItemClickListener {
                // Abre o banner legal
                BrowserActivity.openBrowser(this@RoomActivity, null, "legal-banner-url",
                        this@RoomActivity.resources.getString(R.string.legal_banner_title), false, true, false)
                false
            }
        }

        super.onCreateContextMenu(menu, v, menuInfo)
    }

    /**
     * mutate() gives this icon its own drawable state, so the tint does not change other users of
     * the same drawable; VIP users get white and others black, and the icon stays untinted when
     * the room is missing.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_room, menu)

        val menuItem = menu.getItem(0)
        val menuItemIcon = menuItem.icon
        menuItemIcon.mutate()

        ChatManager.getInstance().getRoomBean(mRoomId)?.let { roomBean ->
            if (roomBean.localUserBean?.isNickVip == true) {
                menuItemIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            } else {
                menuItemIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            }
        }
        // The action shows its word beside the tinted icon; a tap on it selects the item.
        (menuItem.actionView as TextView).setCompoundDrawablesWithIntrinsicBounds(menuItemIcon, null, null, null)
        menuItem.actionView.setOnClickListener { onOptionsItemSelected(menuItem) }

        return true
    }

    override fun onDestroy() {
        loginAuthModel.finish()
        super.onDestroy()
    }

    override fun onDialogCopyClick(copyMessage: String, actionCopy: RoomActionsMetricsTrack.RoomActions) {
        copyOptionSelected(copyMessage)
        sendActionTrack(actionCopy)
    }

    override fun onDialogDenounceClick() {
        denounceOptionSelected()
        sendActionTrack(RoomActionsMetricsTrack.RoomActions.DENOUNCE_CRIME)
    }

    /**
     * Coming from a message dialog, so the feed variants of the ignore metrics are sent.
     */
    override fun onDialogIgnoreClick(userSender: RoomUserBean) {
        blockOrUnblockUser(userSender, false)
    }

    /**
     * The highlight metric is sent only when the user was not highlighted yet; the ChatManager
     * call then runs either way before the drawer closes.
     */
    override fun onHighlightClicked(user: RoomUserBean) {
        if (!user.isHighlighted) {
            sendActionTrack(RoomActionsMetricsTrack.RoomActions.HIGHLIGHT_USER)
        }

        ChatManager.getInstance().setUserHighlight(mRoomId, user.nick)
        drawerLayout?.closeDrawer(Gravity.RIGHT)
        UtilsView.showKeyboard(this)
        mComposeMessageFragment?.handleFocusKeyboardToWrite()
    }

    override fun onLoginClicked() {
        startLoginFlow()
    }

    /**
     * Runs initialize again with the new intent and then points an existing RoomFragment at the
     * resulting room id.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.initialize(intent)

        val fragment = supportFragmentManager?.findFragmentById(R.id.room)
        if (fragment != null && fragment is RoomFragment) {
            fragment.updateRoomId(mRoomId)
        }
    }

    /**
     * Home toggles the left app menu, unless the user list is open, in which case the base back
     * handling runs. The users action toggles the right drawer and first closes an open app menu
     * through the base back handling. Both return true; other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val result = true

        return when (id) {
            android.R.id.home -> if (isUserMenuOpened()) {
                super.onBackPressed()
                result
            } else if (isAppMenuOpened()) {
                drawerLayout.closeDrawer(Gravity.LEFT, true)
                result
            } else {
                drawerLayout.openDrawer(Gravity.LEFT, true)
                result
            }

            R.id.action_users_list -> if (isUserMenuOpened()) {
                drawerLayout.closeDrawer(Gravity.RIGHT)
                result
            } else {
                if (isAppMenuOpened()) {
                    super.onBackPressed()
                }
                drawerLayout.openDrawer(Gravity.RIGHT)
                result
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Clearing activeRoomId tells ChatManager that no room is on screen while paused; the room
     * receiver is unregistered here and registered again on resume.
     */
    override fun onPause() {
        ChatManager.getInstance().activeRoomId = null

        UtilsView.unregisterBroadcastReceiver(applicationContext, mReceiver)

        super.onPause()
    }

    /**
     * A disconnected room shows the disconnect dialog and locks the text field; any other state,
     * or a missing room, leaves typing enabled.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()

        val roomBean = ChatManager.getInstance().getRoomBean(mRoomId)
        if (roomBean != null && roomBean.status === RoomBean.RoomConnectionStatus.DISCONNECTED) {
            showDisconnectedDialog()
            mComposeMessageFragment?.setMessageTextEnabled(false)
        } else {
            mComposeMessageFragment?.setMessageTextEnabled(true)
        }
    }

    /**
     * The room is marked active and all its messages are marked read before its state is checked;
     * a missing room finishes the screen. A disconnected room gets no receiver, title update or
     * list refresh here, and onResumeFragments shows its dialog instead.
     */
    override fun onResumeUOL(resetTimePassed: Boolean) {
        super.onResumeUOL(resetTimePassed)
        val roomBean = ChatManager.getInstance().getRoomBean(mRoomId)

        ChatManager.getInstance().activeRoomId = mRoomId

        ChatManager.getInstance().setAllMessagesRead(mRoomId)

        if (roomBean == null) {
            this@RoomActivity.finish()

        } else if (roomBean.status !== RoomBean.RoomConnectionStatus.DISCONNECTED) {
            handleActionBar(roomBean)

            mReceiver = RoomBroadcastReceiver().also {
                val filter = IntentFilter().apply {
                    addAction("br.com.obnelia.batepapo.INTENT_DISCONNECTED_ROOM")
                    addAction("br.com.obnelia.batepapo.INTENT_QUIT_ROOM")
                    addAction("br.com.obnelia.batepapo.INTENT_MENU_ROOM_EXIT")
                    addAction("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED")
                    addAction("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_ADD_USER")
                    addAction("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_REMOVE_USER")
                    addAction("br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_TALK")
                    addAction("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT_ERROR")
                    addAction("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_SUCCESS")
                    addAction("INTENT_BPM_INVITE_RECEIVED")
                    addAction("INTENT_BPM_INVITE_UPDATED")
                    addAction("INTENT_BPM_ROOM_CREATED")
                    addAction("INTENT_BPM_ROOM_QUIT")
                }
                applicationContext.registerReceiver(it, filter, Context.RECEIVER_NOT_EXPORTED)
            }

            // While connecting, the progress and content views are swapped; the join-success
            // broadcast swaps them back.
            if (roomBean.status === RoomBean.RoomConnectionStatus.CONNECTING) {
                Utils.updateVisibility(arrayOf(mProgress), null, arrayOf(mRoomContent))
            }

            this.loadTalkingPreferences()
            this.loadRoomUsers()

            val myUser = ChatManager.getInstance().getMyUser(mRoomId)
            if (myUser != null) {
                mNickNameLabel!!.text = myUser.nick
            }
            // Refreshes the badge with the current notification count each time the screen
            // resumes.
            this.updateBadge(NotificationAssistant.getNotificationCount())
        }
    }

    /**
     * After returning from login with a token, the title is refreshed for a possible VIP state and
     * the room is subscribed if it is not yet. The drawers are locked closed so swipes cannot open
     * them and only the toolbar actions do. The dialog back-press receiver is registered until
     * onStop.
     */
    override fun onStart() {
        super.onStart()

        if (loginFlow) {
            loginFlow = false
            mComposeMessageFragment?.closeLoginDialog()

            if (AppSingleton.getInstance().hasToken()) {
                val roomBean = ChatManager.getInstance().getRoomBean(mRoomId)
                this.handleActionBar(roomBean)
                val roomTokenBean = ChatManager.getInstance().getRoomTokenBean(mRoomId)
                if (roomTokenBean != null) {
                    if (roomTokenBean.subscriber != true) {
                        ChatManager.getInstance().subscriberRoom(mRoomId)
                    }
                }
            }
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        val drawerUsersList = findViewById<View>(R.id.user_list_layout)
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerUsersList)

        this.mUserListAdapter!!.notifyDataSetChanged()

        this.applicationContext.registerReceiver(mBackPressedReceiver,
                IntentFilter("br.com.obnelia.batepapo.INTENT_DIALOG_BACK_PRESSED"), Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Collapses an expanded search action so it does not stay open when the screen is shown again.
     */
    override fun onStop() {
        getSearchItem()?.let {
            MenuItemCompat.collapseActionView(it)
        }
        UtilsView.unregisterBroadcastReceiver(applicationContext, mBackPressedReceiver)
        super.onStop()
    }

    /**
     * The talking choices are stored per room in ChatManager, keyed by mRoomId.
     */
    override fun onTalkPrivatelyClicked(checked: Boolean) {
        ChatManager.getInstance().updateTalkingPrivatelyValue(mRoomId, checked)
    }

    override fun onTalkToEverybodyClicked(checked: Boolean) {
        ChatManager.getInstance().updateTalkingToEverybodyValue(mRoomId, checked)
    }

    /**
     * When ChatManager refuses with MaxUsersLockedException, the exception's message is shown and
     * no metric is sent.
     */
    override fun onUserLocked(user: RoomUserBean) {
        try {
            ChatManager.getInstance().setUserLock(mRoomId, user.nick)
            sendActionTrack(RoomActionsMetricsTrack.RoomActions.LOCK_COLOR)
        } catch (e: MaxUsersLockedException) {
            showAlertDialog(resources.getString(R.string.lock_max_users_error_title), e.message, resources.getString(R.string.lock_max_users_confirm_button), null, false)
        }
    }

    override fun onUserUnblocked(user: RoomUserBean) {
        ChatManager.getInstance().getRoomBean(mRoomId)?.run {
            unblockUser(user, roomTokenBean?.roomToken)
        }
    }

    override fun onUserUnlocked(user: RoomUserBean) {
        ChatManager.getInstance().updateUserLockingStatus(mRoomId, user.nick, false)
        sendActionTrack(RoomActionsMetricsTrack.RoomActions.UNLOCK_COLOR)
    }

    /**
     * Reopens a BPM room already known to SignalingManager with its stored type, token and nicks;
     * an unknown name does nothing.
     */
    override fun openBPM(bpmRoomName: String) {
        val room = SignalingManager.ofRoom(bpmRoomName)
        if (room != null) {
            Intent(this, BPMActivity::class.java).apply {
                putExtra(BPMConstants.extraUserType, room.userType)
                putExtra(BPMConstants.extraTokenBPM, room.token)
                putExtra(BPMConstants.extraRoom, room.name)
                putExtra(BPMConstants.extraNick, room.myNick)
                putExtra(BPMConstants.extraOtherNick, room.otherNick)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }.run {
                startActivity(this)
            }
        }
    }

    override fun openVipDescriptionUser(nick: String, nickColor: String?, vipDescriptionJson: String) {
        val fragmentTransaction = supportFragmentManager!!.beginTransaction()
        VipDialogFragment.open(fragmentTransaction, nick, nickColor, vipDescriptionJson, mRoomId!!)
    }

    override fun sendTalkToEverybodyClicked() {
        sendActionTrack(RoomActionsMetricsTrack.RoomActions.SPEAK_WITH_ALL)
    }

    /**
     * Confirming in the limit dialog still saves the message and shows the success dialog; cancel
     * and close do nothing.
     */
    fun showBlockLimitDialog(message: String?) {
        if (supportFragmentManager != null && baseContext != null) {
            val presenter = DialogFragmentPresenter(this)
            lifecycle.addObserver(presenter)
            val listener = object : BlockLimitFragment.BlockLimitListener {
                override fun onBlockLimitBlockClicked() {
                    message?.let { saveMessage(it) }
                    showSuccessBlockMessageDialog()
                }

                override fun onBlockLimitCancelClicked() {}

                override fun onBlockLimitCloseClicked() {}
            }
            val fragment = BlockLimitFragment.newInstance()
            fragment.setListener(listener)
            presenter.show(fragment, BlockLimitFragment.tag)
        }
    }

    /**
     * Confirming goes through the limit dialog when the model reports the limit reached; otherwise
     * the message is saved right away and the success dialog follows.
     */
    fun showBlockMessageDialog(message: String?) {
        if (supportFragmentManager != null && baseContext != null) {
            val presenter = DialogFragmentPresenter(this)
            lifecycle.addObserver(presenter)
            val listener = object : BlockMessageFragment.BlockDialogListener {
                override fun onBlockMessageBlockClicked() {
                    // Ao atingir o limite de mensagens bloqueadas, exibe o aviso de limite antes de salvar
                    if (blockMessageModel.hasReachedLimit()) {
                        showBlockLimitDialog(message)
                    } else {
                        message?.let { saveMessage(it) }
                        showSuccessBlockMessageDialog()
                    }
                }

                override fun onBlockMessageCancelClicked() {}

                override fun onBlockMessageCloseClicked() {}
            }
            val fragment = BlockMessageFragment.newInstance(message)
            fragment.setListener(listener)
            presenter.show(fragment, BlockMessageFragment.tag)
        }
    }

    /**
     * Messages from other users open the bottom sheet, which also gets the sender and room id; the
     * user's own messages open the simpler copy or denounce dialog.
     */
    fun showMessageOptionsDialog(isSenderOtherUser: Boolean, dialogMesssage: String, copyMessage: String, userSender: RoomUserBean) {
        if (isSenderOtherUser) {
            mRoomId?.let { roomId ->
                BottomSheetMessageOptionsFragment.newInstance(dialogMesssage, copyMessage, userSender, roomId, this)
                        .show(supportFragmentManager, BottomSheetMessageOptionsFragment.tag)
            }
        } else {
            val fragment: DialogFragment = MessageOptionsDialogFragment.newInstance(dialogMesssage, copyMessage, this)
            fragment.show(supportFragmentManager, "MessageOptionsDialogFragment")
        }
    }

    fun showSuccessBlockMessageDialog() {
        if (supportFragmentManager != null && baseContext != null) {
            val presenter = DialogFragmentPresenter(this)
            lifecycle.addObserver(presenter)
            val listener = SuccessBlockMessageListener(this)
            val fragment = SuccessBlockMessageFragment.newInstance()
            fragment.setListener(listener)
            presenter.show(fragment, SuccessBlockMessageFragment.tag)
        }
    }

    /**
     * Confirm action of the close-room dialog that CloseRoomListener opens.
     */
    private inner class CloseRoomDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            quitRoom()
        }
    }

    private inner class CloseRoomListener : View.OnClickListener {
        override fun onClick(v: View) {
            showAlertDialog(
                    resources.getString(R.string.quit_room_title), resources.getString(R.string.quit_room_message),
                    resources.getString(R.string.quit_room_exit), CloseRoomDialogListener(),
                    resources.getString(R.string.quit_room_cancel), null, false)
        }
    }

    /**
     * Finishes this screen with the slide-back animation when the dialog back-press broadcast
     * arrives.
     */
    private inner class BackPressedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@RoomActivity.finish()
            this@RoomActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * The user is captured when the dialog is built, but mUnmarkOptionPosition is read at click
     * time, so it reflects the options dialog built most recently.
     */
    private inner class ConfigDialogClickListener(private val mUser: RoomUserBean?) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // For your own user index 0 is the unmark entry, not block, so the itsMe check sends
            // that click to the branch below; the cancel index matches neither branch.
            if (which == BLOCK_OR_UNBLOCK_OPTION_POSITION && mUser?.itsMe == false) {
                blockOrUnblockUser(mUser, true)
            } else if (mUnmarkOptionPosition == which) {
                mUser?.run {
                    // Se o usuário desmarcado estava selecionado, volta para falar com todos
                    if (isSelected) {
                        ChatManager.getInstance().updateTalkingToEverybodyValue(mRoomId, true)
                    }
                    // Remove a marcação
                    ChatManager.getInstance().removeUserHighlight(mRoomId, nick)
                    sendActionTrack(RoomActionsMetricsTrack.RoomActions.UNMARK_USER)
                }
            }
        }
    }

    /**
     * Posted after the system long-press timeout on ACTION_DOWN and removed when the finger moves
     * past the slop.
     */
    private inner class LongPressRunnable : Runnable {
        override fun run() {
            mIsLongPressing = true
        }
    }

    /**
     * Keeps the user in the disconnected room with typing turned off.
     */
    private inner class QuitRoomDialogContinueListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            mComposeMessageFragment?.setMessageTextEnabled(false)
        }
    }

    private inner class QuitRoomDialogQuitListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            quitRoom()
        }
    }

    /**
     * Room-scoped actions run only when the intent's room id extra equals mRoomId; the BPM actions
     * are checked after that with no room id filter. Nothing runs once the activity is finishing.
     */
    private inner class RoomBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent?) {
            if (intent != null && intent.action != null) {
                if (isFinishing) {
                    // This activity should not respond because it is going to die.
                    return
                }

                val extras = intent.extras
                var roomId: String? = null
                var error: ErrorBean? = null
                if (extras != null) {
                    roomId = extras.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID")
                    // Null when the intent carries no error extra; showErrorReceivedAndHandle then
                    // offers to continue or leave the room.
                    error = extras.getSerializable("br.com.obnelia.batepapo.EXTRA_MESSAGE_SENT_ERROR") as ErrorBean?
                }

                if (roomId != null) {
                    // Only do actions if the message belongs to this room view.
                    if (roomId == mRoomId) {
                        if (intent.action == "br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED" || intent.action == "br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_ADD_USER" || intent.action == "br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_REMOVE_USER") {
                            this@RoomActivity.loadRoomUsers()
                        } else if (intent.action == "br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_TALK") {
                            this@RoomActivity.loadTalkingPreferences()
                        } else if (intent.action == "br.com.obnelia.batepapo.INTENT_DISCONNECTED_ROOM") {
                            this@RoomActivity.showDisconnectedDialog()
                        } else if (intent.action == "br.com.obnelia.batepapo.INTENT_MESSAGE_SENT_ERROR") {
                            this@RoomActivity.showErrorReceivedAndHandle(error)
                        } else if (intent.action == "br.com.obnelia.batepapo.INTENT_JOIN_ROOM_SUCCESS") {
                            // Join finished: the content and progress views are swapped back and
                            // the users are loaded.
                            Utils.updateVisibility(arrayOf(mRoomContent), null, arrayOf(mProgress))
                            this@RoomActivity.loadRoomUsers()
                        } else if (intent.action == "br.com.obnelia.batepapo.INTENT_MENU_ROOM_EXIT") {
                            this@RoomActivity.quitRoom()
                        }
                    }
                }

                if (intent.action == "INTENT_BPM_INVITE_UPDATED" ||
                    intent.action == "INTENT_BPM_ROOM_QUIT" ||
                    intent.action == "INTENT_BPM_INVITE_RECEIVED" ||
                    intent.action == "INTENT_BPM_ROOM_CREATED") {
                    this@RoomActivity.updateMessagesInvitationsBPM()
                }
            }
        }
    }

    private inner class RoomBroadcastReceiverDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            this@RoomActivity.finish()
            this@RoomActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * Stores the choice for this room, recolors the label to match, and sends the enabled or
     * disabled metric only while the room node exists. It also fires when loadTalkingPreferences
     * changes the checked state.
     */
    private inner class TalkPrivatelyToCheckboxCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            ChatManager.getInstance().updateTalkingPrivatelyValue(mRoomId, isChecked)
            if (mTalkPrivatelyToLabel != null && resources != null) {
                val resourceColor: Int
                if (isChecked) {
                    resourceColor = resources.getColor(R.color.user_list_talk_privately_selected)
                } else {
                    resourceColor = resources.getColor(R.color.user_list_talk_privately)
                }

                mTalkPrivatelyToLabel!!.setTextColor(resourceColor)
                if (ChatManager.getInstance().getRoomNodeBean(mRoomId) != null) {
                    val action: RoomActionsMetricsTrack.RoomActions = if (isChecked) RoomActionsMetricsTrack.RoomActions.SPEAK_PRIVATELY_ENABLED else RoomActionsMetricsTrack.RoomActions.SPEAK_PRIVATELY_DISABLED
                    sendActionTrack(action)
                }
            }
        }
    }

    /**
     * Clicking the checkbox toggles it and goes through the checked-change listener, so the label
     * behaves the same as the checkbox.
     */
    private inner class TalkPrivatelyToLabelClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            mTalkPrivatelyToCheckbox!!.performClick()
        }
    }
}
