/*
 * Runs the security step before entering a chat room, which is a captcha, a ticket or a session
 * revalidation, and then routes the result. Subclasses call joinRoom, which picks revalidation, a
 * common-room join or a geo join from intent extras that onCreate loads, and passes lambdas to
 * JoinRoomModel as callbacks. On success ChatManager returns mRoomId, and
 * JoinRoomBroadcastReceiver, live only between onStart and onStop, waits for a success or error
 * broadcast for that id. Errors go through processError, which shows a dialog and stores an
 * ErrorAction that the back-pressed broadcast later replays. onCreate must run before joinRoom
 * because it fills room, user and mRoomFlow.
 */
package br.com.obnelia.batepapo.old.view.security

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.room.BaseJoinRoomBean
import br.com.obnelia.batepapo.model.bean.room.ErrorBean
import br.com.obnelia.batepapo.model.bean.room.JoinGeoRoomBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.metrics.tracks.LoginMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.dna.DnaValidationSuccessActionTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.multicaptcha.MulticaptchaSuccessValidationActionTrack
import br.com.obnelia.batepapo.model.business.room.JoinRoomModel
import br.com.obnelia.batepapo.old.model.business.geolocation.InvitesManager
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.utils.UtilsView
import br.com.obnelia.batepapo.old.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.old.view.BaseFragment
import br.com.obnelia.batepapo.old.view.bpm.BottomSheetLoginFragment
import br.com.obnelia.batepapo.old.view.bpm.LoginType
import br.com.obnelia.batepapo.old.view.nick.CreateNickActivity
import br.com.obnelia.batepapo.old.view.room.RoomActivity
import br.com.obnelia.batepapo.util.extensions.fromJson
import br.com.obnelia.logger.BPLogger
import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean
import br.com.obnelia.batepapo.model.business.room.MaxRoomsException
import br.com.obnelia.tools.log.model.extensions.clogD
import br.com.obnelia.tools.log.model.extensions.clogE
import br.com.obnelia.tools.log.model.extensions.clogW
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.ResponseBody
import org.koin.core.inject

/**
 * Subclasses provide dialogBackPressed for the GENERAL error action and processError(Int, String)
 * for the codes this class hands back to them.
 */
abstract class SecurityBaseFragment : BaseFragment(), LoginAuthCallback {

    /**
     * Session revalidation success: closes the activity
     */
    private val revalidateSessionSuccess: () -> Unit = {
        activity?.let {
            // Finishing is posted to a Handler (see finishActivity), so the revalidation callback
            // returns before the activity closes.
            finishActivity()
        }
    }

    private val joinRoomModel: JoinRoomModel by inject()
    /**
     * Must be assigned before joinRoom takes the common or geo branch, since both pass it to
     * JoinRoomModel; the revalidation branch does not read it.
     */
    lateinit var loginAuthModel: LoginAuthModel

    /**
     * A new instance is created on each onStart and unregistered in onStop.
     */
    private var mReceiver: JoinRoomBroadcastReceiver? = null
    /**
     * Written by every showErrorDialog call, and set to null when no action is given. errorAction
     * reads it when the back-pressed broadcast arrives.
     */
    private var mErrorAction: ErrorAction? = null
    var user: LocalUserBean? = null
        private set
    /**
     * Set from ChatManager.joinRoom after a successful join. Until then it is null, so the
     * receiver ignores every broadcast because any non-null room id differs from it.
     */
    private var mRoomId: String? = null
    /**
     * Together with tryDnaValidation, this picks which success track the join sends. The DNA track
     * is sent only when tryDnaValidation is true and this is false; otherwise the multicaptcha
     * track is sent.
     */
    var dnaValidationFail = false
    var room: NodeBean? = null
        private set
    var tryDnaValidation = false
    /**
     * A snapshot of roomFlow taken in onCreate. joinRoom, loadCaptchaToken and the nick and login
     * intents branch on this copy, not on the live getter.
     */
    private var mRoomFlow: RoomFlow? = null

    /**
     * Becomes true the first time a dialog is actually shown (the activity must be attached).
     * Nothing in this class sets it back to false.
     */
    var isShowingError = false
        private set

    /**
     * Reads the flow from the host activity's intent on every access. It falls back to COMMON when
     * the fragment is detached or the extra is absent.
     */
    val roomFlow: RoomFlow?
        get() {
            var flow = RoomFlow.COMMON
            activity?.let {
                val intent = it.intent
                val bundle = intent.extras
                if (bundle != null
                        && bundle.containsKey("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW")) {
                    flow = bundle.getSerializable("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW") as RoomFlow
                }
            }
            return flow
        }

    /**
     * Says what a back press on the error dialog replays: CHANGE_NICK opens nick creation,
     * CHANGE_ROOM presses back on the activity, and GENERAL defers to dialogBackPressed.
     */
    enum class ErrorAction {
        CHANGE_ROOM,
        CHANGE_NICK,
        GENERAL
    }

    /**
     * The broadcast receiver that will receive the messages of the user is logged in the room
     */
    inner class JoinRoomBroadcastReceiver : BroadcastReceiver() {

        /**
         * Drops broadcasts that have no action or whose room id differs from mRoomId. A success
         * broadcast opens RoomActivity for that room; an error broadcast forwards its ErrorBean to
         * processError.
         */
        override fun onReceive(ctx: Context, intent: Intent) {
            if (intent.action == null) {
                return
            }
            val extras = intent.extras
            val roomId = extras?.getString("br.com.obnelia.batepapo.EXTRA_ROOM_ID")
            if (roomId == null || roomId != mRoomId) {
                return
            }
            if (intent.action == "br.com.obnelia.batepapo.INTENT_JOIN_ROOM_SUCCESS") {
                if (activity == null) {
                    return
                }
                val roomIntent = Intent(activity, RoomActivity::class.java)
                roomIntent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId)
                // REORDER_TO_FRONT brings an existing RoomActivity instance forward instead of
                // stacking a second one.
                roomIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(roomIntent)
                activity?.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                // Finishing after startActivity takes the security screen out of the back stack.
                finishActivity()
            } else if (intent.action == "br.com.obnelia.batepapo.INTENT_JOIN_ROOM_ERROR") {
                // extras cannot be null here, because roomId was read from it and passed the null
                // check. The as? cast yields null when the bean is missing or of another type.
                val bean = extras!!.getSerializable("br.com.obnelia.batepapo.model.business.room.EXTRA_MESSAGE_CONTENT_BEAN") as? ErrorBean
                if (bean == null) {
                    clogW("Deveria ter enviado uma mensagem de erro no baseBean")
                } else {
                    processError(bean)
                }
            }
        }
    }

    /**
     * Public and mutable, so subclasses can replace what the change-room button does. By default
     * it presses back on the host activity.
     */
    var mChangeRoomListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { _, _ ->
        activity?.let {
            it.onBackPressed()
        }
    }

    private val mChangeNickListener = DialogInterface.OnClickListener { _, _ -> goToCreateNick() }

    private val mLoginRoomListener = DialogInterface.OnClickListener {_, _ ->
        activity?.let {
            it.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        finishActivity()
    }

    /**
     * Join error: processes the error bean or shows a generic error dialog
     *
     */
    private val joinRoomErrorFunction: (ErrorBean?, Throwable?) -> Unit = { errorBean, error ->
        val messageError = resourcesContextApp.getString(R.string.unknown_text_error)

        if (errorBean != null) {
            processError(errorBean)
        } else {
            clogE("Sem informações room token", error)
            BPLogger.w(TAG, "Sem informações do room Token: Alerta: $messageError $error")
            showErrorDialog(messageError,
                    confirmButtonText = resourcesContextApp.getString(R.string.confirm_button),
                    confirmButtonListener = mChangeRoomListener,
                    errorAction = ErrorAction.CHANGE_ROOM)
        }
    }

    /**
     * Timeout of the join request
     *
     */
    private val joinRoomTimeoutFunction: () -> Unit = {
        activity?.let {
            // The dialog is shown only while attached, but the timeout is logged in every case.
            BPLogger.w(TAG, "Timeout na request JoinPost. Alerta: Ops, estamos enfrentando uma lentidão. Por favor, entre novamente na sala.")
            showErrorDialog(errorDescription = "Ops, estamos enfrentando uma lentidão. Por favor, entre novamente na sala.",
                    confirmButtonText = resourcesContextApp.getString(R.string.confirm_button),
                    confirmButtonListener = mChangeRoomListener,
                    errorAction = ErrorAction.CHANGE_ROOM)
        }
        clogE("SecurityBaseFrament", Exception("Timeout na Request do Post Join"))
    }

    /**
     * Join success
     *
     */
    private val joinRoomSuccessFunction: (BaseJoinRoomBean?) -> Unit = { baseJoinRoomBean ->
        val messageError = resourcesContextApp.getString(R.string.unknown_text_error)
        try {
            clogD("Join da tela de seguranca.")
            // Only a geo join response carries the room, so it replaces room. For common joins the
            // room from the intent is kept.
            if (baseJoinRoomBean is JoinGeoRoomBean) {
                room = baseJoinRoomBean.room
            }
            // For example, tryDnaValidation true and dnaValidationFail false sends the DNA track;
            // any other combination sends the multicaptcha track.
            if (tryDnaValidation && !dnaValidationFail) {
                UOLMetricsTrackerManager.getInstance().sendTrack(DnaValidationSuccessActionTrack(roomFlow,
                    AppSingleton.getInstance().hasToken()))
            } else {
                UOLMetricsTrackerManager.getInstance().sendTrack(MulticaptchaSuccessValidationActionTrack(roomFlow,
                    AppSingleton.getInstance().hasToken()))
            }
            // The returned id is kept so the receiver can match the later success or error
            // broadcast for this room.
            mRoomId = ChatManager.getInstance().joinRoom(room, user, baseJoinRoomBean)
        } catch (e: MaxRoomsException) {
            clogE("Error no joinRoom por máximo de salas excedido: $mRoomId token: $baseJoinRoomBean", e)
            showErrorDialog(errorDescription = e.message,
                    confirmButtonText = resourcesContextApp.getString(R.string.confirm_button),
                    confirmButtonListener = mChangeRoomListener,
                    errorAction = ErrorAction.CHANGE_ROOM)
        } catch (e: Exception) {
            clogE("Error no joinRoom: $mRoomId token: $baseJoinRoomBean", e)
            showErrorDialog(errorDescription = messageError,
                    confirmButtonText = resourcesContextApp.getString(R.string.confirm_button),
                    confirmButtonListener = mChangeRoomListener,
                    errorAction = ErrorAction.CHANGE_ROOM)
        }
    }

    /**
     * Read from the intent on every access. Returns null when detached or when the guest list
     * extra is absent.
     */
    private val roomFlowGuestIds: List<String>?
        get() {
            activity?.let { activity: Activity ->
                val intent = activity.intent
                val bundle = intent.extras
                if (bundle != null && bundle.containsKey("br.com.obnelia.batepapo.EXTRA_GUEST_IDS")) {
                    return bundle.getSerializable("br.com.obnelia.batepapo.EXTRA_GUEST_IDS") as List<String>
                }
            }

            return null
        }

    /**
     * Strings come from the application context, so lookups do not depend on the fragment being
     * attached.
     */
    private val resourcesContextApp: Resources
        get() = AppSingleton.getInstance().appContext.resources


    /**
     * Replays the stored ErrorAction when a dialog reports a back press. It is skipped once the
     * fragment is detached.
     */
    private val mBackPressedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isDetached) {
                errorAction()
            }
        }
    }

    /**
     * Session revalidation error: shows the parsed error and closes the activity on confirm
     *
     */
    private val revalidateSessionError: (ResponseBody?, Int?) -> Unit = { responseBody, responseCode ->
        val appContext = AppSingleton.getInstance().appContext
        val errorMessage: String = try {
            // The ObjectMapper is taken from the Koin root scope to parse the error body.
            val objectMapper: ObjectMapper = getKoin()._scopeRegistry.rootScope.get()
            val responseBodyParsed: ErrorBean? = responseBody?.fromJson(objectMapper)
            // For example, a null body or a body without errorMessage yields the generic
            // revalidation text. A parse exception falls into the catch and yields the same text.
            responseBodyParsed?.errorMessage ?: appContext.getString(R.string.error_revalidate_general_error)
        } catch(e: Exception) {
            Log.e(TAG, "Erro no parser de erro de nick")
            appContext.getString(R.string.error_revalidate_general_error)
        }

        showErrorDialog(errorMessage, confirmButtonListener = DialogInterface.OnClickListener { _, _ -> activity?.finish() })
    }

    /**
     * Session revalidation timeout: shows a generic error and closes the activity on confirm
     *
     */
    private val revalidateSessionTimeout: () -> Unit = {
        val appContext = AppSingleton.getInstance().appContext
        val errorMessage = appContext.getString(R.string.error_revalidate_general_error)
        showErrorDialog(errorMessage, confirmButtonListener = DialogInterface.OnClickListener { _, _ -> activity?.finish() })
    }

    /**
     * CHANGE_ROOM presses back only while the activity exists and is not already finishing, which
     * avoids acting on a closing screen.
     */
    private fun errorAction() {
        if (mErrorAction != null) {
            when (mErrorAction) {
                ErrorAction.CHANGE_NICK -> goToCreateNick()
                ErrorAction.CHANGE_ROOM -> {
                    val currentActivity = activity
                    if (currentActivity != null && !currentActivity.isFinishing) {
                        activity?.let {
                            it.onBackPressed()
                        }
                    }
                }
                ErrorAction.GENERAL -> dialogBackPressed()
                null -> {}
            }
        }
    }

    abstract fun dialogBackPressed()

    /**
     * Posting on a Handler bound to the calling thread's Looper defers finish until the current
     * callback, such as a dialog click or startActivity, has returned.
     */
    private fun finishActivity() {
        Handler().post {
            activity?.let {
                it.finish()
            }
        }
    }

    /**
     * Does nothing when detached. Otherwise the host must be an ActionBarBaseActivity or the cast
     * throws. The ErrorAction stored here replaces the previous one.
     */
    fun showErrorDialog(
        errorDescription: String?,
        confirmButtonText: String? = resourcesContextApp.getString(R.string.confirm_button),
        confirmButtonListener: DialogInterface.OnClickListener? = null,
        negativeButtonText: String? = null,
        negativeButtonListener: DialogInterface.OnClickListener? = null,
        sendIntentOnBackPressed: Boolean = false,
        errorAction: ErrorAction? = null) {
        activity?.let { activity ->
            val title = resourcesContextApp.getString(R.string.error_title)
            val baseActivity: ActionBarBaseActivity = activity as ActionBarBaseActivity
            baseActivity.showAlertDialog(title, errorDescription, confirmButtonText, confirmButtonListener, negativeButtonText, negativeButtonListener, sendIntentOnBackPressed)
            isShowingError = true
            mErrorAction = errorAction
        }
    }

    /**
     * Any call that names exactly these four arguments resolves to this overload, because it needs
     * no defaults. Those calls therefore get sendIntentOnBackPressed true, while calls relying on
     * defaults get false.
     */
    fun showErrorDialog(errorDescription: String?,
                        confirmButtonText: String?,
                        confirmButtonListener: DialogInterface.OnClickListener?,
                        errorAction: ErrorAction?) {
        showErrorDialog(errorDescription = errorDescription,
                confirmButtonText = confirmButtonText,
                confirmButtonListener = confirmButtonListener,
                negativeButtonText = null,
                negativeButtonListener = null,
                sendIntentOnBackPressed = true,
                errorAction = errorAction)
    }

    /**
     * Entry point for captcha-based joins; the ticket is passed as null.
     */
    fun joinRoom(captchaToken: String?, captchaText: String?, mcap: Boolean?) {
        joinRoom(captchaToken, captchaText, null, mcap)
    }

    /**
     * Entry point for ticket-based joins; the captcha fields and mcap are passed as null.
     */
    fun joinRoom(ticket: String?) {
        joinRoom(null, null, ticket, null)
    }

    /**
     * Branches are checked in order: revalidation first, then a common or invited-geo join that
     * needs both room and user, then a geo join that needs only user. Anything else shows a
     * generic CHANGE_ROOM dialog.
     */
    private fun joinRoom(captchaToken: String?, captchaText: String?, ticket: String?, mcap: Boolean?) {
        // revalidateRoomToken falls back to an empty string when the extra is missing.
        if (revalidate) {
            joinRoomModel.sessionRevalidate(
                    roomToken = revalidateRoomToken,
                    captchaToken = captchaToken,
                    captchaText = captchaText,
                    ticket = ticket,
                    mcap = mcap,
                    errorFeedback = revalidateSessionError,
                    timeoutFeedback = revalidateSessionTimeout,
                    successFeedback = revalidateSessionSuccess)
        } else if (room != null && user != null && (mRoomFlow == RoomFlow.COMMON || mRoomFlow == RoomFlow.INVITED_GEO_ROOM)) {
            // Join comum
            joinRoomModel.joinRom(
                    nodeId = room!!.numericID.toString(),
                    nick = user!!.nick,
                    color = user!!.nickColor,
                    useUserImage = false,
                    useVipNick = user!!.isNickVip,
                    showDescription = user!!.showDecription,
                    captchaToken = captchaToken,
                    captchaText = captchaText,
                    ticket = ticket,
                    mcap = mcap,
                    errorFeedback = joinRoomErrorFunction,
                    timeoutFeedback = joinRoomTimeoutFunction,
                    successFeedback = joinRoomSuccessFunction,
                    loginAuthModel = loginAuthModel)

            // The ' '.toString() pieces only insert spaces between nick, numeric id and fqn in the
            // log line.
            clogD("Join " + user!!.nick + ' '.toString() + room!!.numericID + ' '.toString() + room!!.fqn)
        } else if (user != null && mRoomFlow == RoomFlow.GEO_ROOM) {
            // Join de geo
            val geoUserId = InvitesManager.getInstance().getGeoUserId()
            clogD("Join Geo $geoUserId")

            // If the guest list or the geo user id is null, this branch sends no request and shows
            // no dialog.
            if (roomFlowGuestIds != null && geoUserId != null) {
                joinRoomModel.joinGeoRom(
                        guests = roomFlowGuestIds!!.toMutableList(),
                        senderId = geoUserId,
                        captchaToken = captchaToken,
                        captchaText = captchaText,
                        ticket = ticket,
                        color = user?.nickColor,
                        useUserImage = false,
                        mcap = mcap,
                        errorFeedback = joinRoomErrorFunction,
                        timeoutFeedback = joinRoomTimeoutFunction,
                        successFeedback = joinRoomSuccessFunction,
                        loginAuthModel = loginAuthModel)
            }
        } else {
            // We don't know what happened
            val messageError = resourcesContextApp.getString(R.string.unknown_text_error)
            showErrorDialog(errorDescription = messageError,
                    confirmButtonText = resourcesContextApp.getString(R.string.confirm_button),
                    confirmButtonListener = mChangeRoomListener,
                    errorAction = ErrorAction.CHANGE_ROOM)
        }
    }

    /**
     * Common and invited-geo flows request a token only when room and its fqn are non-null;
     * otherwise nothing is called. Every other flow, including a null mRoomFlow before onCreate,
     * requests the geo token.
     */
    fun loadCaptchaToken(
            errorFeedback: ((ResponseBody?, Throwable?) -> Unit)? = null,
            timeoutFeedback: (() -> Unit)? = null,
            successFeedback: ((Any?) -> Unit)? = null) {
        if (RoomFlow.COMMON == mRoomFlow || RoomFlow.INVITED_GEO_ROOM == mRoomFlow) {
            if (room != null && room!!.fqn != null) {
                joinRoomModel.joinToken(room!!.numericID.toString(), errorFeedback, timeoutFeedback, successFeedback)
            }
        } else {
            joinRoomModel.joinGeoToken(errorFeedback, timeoutFeedback, successFeedback)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps fields such as mRoomId and mErrorAction across configuration
        // changes while a join is pending.
        retainInstance = true

        activity?.let {
            if (it.intent.extras != null) {
                // as? leaves room or user null when the extra is missing or has another type;
                // joinRoom then falls through to its error branch.
                room = it.intent.extras?.getSerializable("br.com.obnelia.batepapo.EXTRA_ROOM") as? NodeBean
                user = it.intent.extras?.getSerializable("br.com.obnelia.batepapo.EXTRA_USER") as? LocalUserBean
            }
        }

        // Stored once, so the flow chosen at creation governs the whole security step.
        mRoomFlow = roomFlow
    }

    /**
     * Both receivers are registered on the application context as not exported, so only broadcasts
     * from within the app reach them. Broadcasts sent while the fragment is stopped are not
     * received.
     */
    override fun onStart() {
        super.onStart()
        activity?.let {
            it.applicationContext.registerReceiver(mBackPressedReceiver,
                    IntentFilter("br.com.obnelia.batepapo.INTENT_DIALOG_BACK_PRESSED"),
                    Context.RECEIVER_NOT_EXPORTED)
            mReceiver = JoinRoomBroadcastReceiver()
            val filter = IntentFilter()
            filter.addAction("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_SUCCESS")
            filter.addAction("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_ERROR")
            it.applicationContext.registerReceiver(mReceiver, filter,
                    Context.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Unregisters the receivers registered in onStart before the superclass stops.
     */
    override fun onStop() {
        activity?.let {
            UtilsView.unregisterBroadcastReceiver(it.applicationContext, mReceiver)
            UtilsView.unregisterBroadcastReceiver(it.applicationContext, mBackPressedReceiver)
        }
        super.onStop()
    }

    override fun reload() {
    }

    /**
     * Called for the codes that processError passes on to the subclass, with the resolved code and
     * message.
     */
    abstract fun processError(errorCode: Int, errorDescription: String)

    /**
     * False when detached or when the extra is absent.
     */
    private val revalidate: Boolean
        get() = activity?.intent?.extras?.getBoolean("br.com.obnelia.batepapo.EXTRA_REVALIDATE", false) ?: false

    private val revalidateRoomToken: String
        get() = activity?.intent?.extras?.getString("br.com.obnelia.batepapo.EXTRA_REVALIDATE_ROOM_TOKEN", "") ?: ""

    /**
     * Sends the current room and flow to CreateNickActivity, then posts a finish of this activity.
     */
    private fun goToCreateNick() {

        activity?.let {
            val createNickIntent = Intent(activity, CreateNickActivity::class.java)
            createNickIntent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", room)
            createNickIntent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", mRoomFlow)

            startActivityForResult(createNickIntent, 0)
            it.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }

        finishActivity()
    }

    /**
     * With room or user missing, this shows an unavailable-service dialog with the GENERAL action.
     * Otherwise it shows the crowded-room login bottom sheet, only while attached and added, and
     * records a login track.
     */
    private fun openBottomSheetLoginCrowded() {

        val intent = Intent()
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM", room)
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_USER", user)
        intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_FLOW", mRoomFlow)

        if(room == null || user == null || roomFlow == null) {
            val messageError = resourcesContextApp.getString(R.string.error_room_unavailable_service)
            showErrorDialog(errorDescription = messageError,
                    confirmButtonText = resourcesContextApp.getString(R.string.change_room),
                    confirmButtonListener = mChangeRoomListener,
                    errorAction = ErrorAction.GENERAL)
        } else {
            if (activity != null && isAdded) {
                val dialogFragmentPresenter =
                        DialogFragmentPresenter(activity as FragmentActivity)
                // The presenter observes this fragment's lifecycle so it can time when the bottom
                // sheet is shown.
                lifecycle.addObserver(dialogFragmentPresenter)
                val dialog: BottomSheetLoginFragment =
                        BottomSheetLoginFragment.create(LoginType.ENTRY_CROWDED_ROOM, this)
                dialogFragmentPresenter.show(dialog, dialog.tag)
                UOLMetricsTrackerManager.getInstance().sendTrack(LoginMetricsTrack())
            }
        }
    }

    /**
     * A null bean or a missing message uses the generic text. A null bean also uses code 1, so it
     * lands in the same-room confirm group with CHANGE_ROOM.
     */
    private fun processError(errorBean: ErrorBean?) {
        val messageError: String = errorBean?.errorMessage ?: resourcesContextApp.getString(R.string.unknown_text_error)

        val errorCode: Int = errorBean?.let {
            return@let it.errorCode.toInt()
        } ?: 1

        when (errorCode) {
            // These codes show only a change-room button, and back replays CHANGE_ROOM.
            1203, 1204, 1200, 1201, 3, 9, 10, 13 -> {
                showErrorDialog(errorDescription = messageError,
                        errorAction = ErrorAction.CHANGE_ROOM,
                        confirmButtonText = resourcesContextApp.getString(R.string.change_room),
                        confirmButtonListener = mChangeRoomListener)
            }
            // These codes offer change room or choose another nick, and back replays CHANGE_NICK.
            1008, 1009, 1205, 2, 1809, 14 -> {
                showErrorDialog(errorDescription = messageError,
                        confirmButtonText = resourcesContextApp.getString(R.string.change_room),
                        confirmButtonListener = mChangeRoomListener,
                        negativeButtonText = resourcesContextApp.getString(R.string.choose_other),
                        negativeButtonListener = mChangeNickListener,
                        sendIntentOnBackPressed = true,
                        errorAction = ErrorAction.CHANGE_NICK)
            }
            // These codes are logged as captcha cases and passed to the subclass's processError,
            // which decides whether to retry the challenge.
            1202, 1207, 1206, 1209, 1210, 16, 1011 -> {
                BPLogger.w(TAG, "Caso erro Turing/Captcha. Alerta: $messageError")
                processError(errorCode, messageError)
            }
            // Same dialog as the else branch, with a different log line.
            1007, 1006, 1005, 1, 15, 21 -> {
                BPLogger.w(TAG, "IP/Stream: Trocar de sala. Alerta: $messageError")
                showErrorDialog(errorDescription = messageError,
                        confirmButtonText = resourcesContextApp.getString(R.string.confirm_button),
                        confirmButtonListener = mChangeRoomListener,
                        errorAction = ErrorAction.CHANGE_ROOM)
            }
            // Opens the crowded-room login sheet instead of showing an error dialog.
            1806 -> openBottomSheetLoginCrowded()
            else -> {
                BPLogger.w(TAG, "Trocar de sala. Alerta: $messageError")
                showErrorDialog(errorDescription = messageError,
                        confirmButtonText = resourcesContextApp.getString(R.string.confirm_button),
                        confirmButtonListener = mChangeRoomListener,
                        errorAction = ErrorAction.CHANGE_ROOM)
            }
        }
    }

    /**
     * TAG names the concrete runtime class only as SecurityBaseFragment, since simpleName is taken
     * from this class literal.
     */
    companion object {
        @JvmField
        val TAG: String = SecurityBaseFragment::class.java.simpleName
    }
}
