/*
 * Shows a bottom-sheet login form in one of two modes, chosen by the LoginType stored in its
 * arguments: signing in to enter a room, or a photo-room sign-in that also sends a token. The
 * create factories build the argument bundle. setArguments copies that bundle into fields before
 * setupDialog inflates the matching layout and wires the button. A tap checks both fields and runs
 * the login task for the mode; the task's listener swaps the button for a spinner and then passes
 * the result to requestSuccessResponse. That method saves the signed-in user, updates the room or
 * notifies the listener, and at its end restores the button.
 */
package br.com.obnelia.batepapo.view.bpm

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.TextInputEditText
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.BPMLoginException
import br.com.obnelia.batepapo.bean.BaseBean
import br.com.obnelia.batepapo.bean.ParseException
import br.com.obnelia.batepapo.bean.room.bpm.Room
import br.com.obnelia.batepapo.bean.subscriber.UserSubscriberBPMBean
import br.com.obnelia.batepapo.bean.subscriber.UserSubscriberBean
import br.com.obnelia.batepapo.controller.AsyncTaskListener
import br.com.obnelia.batepapo.controller.subscriber.LoginTask
import br.com.obnelia.batepapo.controller.subscriber.RenewLoginHelper
import br.com.obnelia.batepapo.model.business.bpm.z as BpmRoomFactory
import br.com.obnelia.batepapo.model.business.crash.a as CrashLogger
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.e as BpmLoginLimitTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.e.a as BpmLoginLimitAction
import br.com.obnelia.batepapo.model.business.metrics.tracks.l as LoginErrorTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.m as LoginScreenTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.a as ScreenTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.a.a_2 as ScreenTrackType
import br.com.obnelia.batepapo.model.business.room.d as RoomManager
import br.com.obnelia.batepapo.model.business.subscriber.b as BpmLoginTask
import br.com.obnelia.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton
import br.com.obnelia.batepapo.utils.extensions.gone
import br.com.obnelia.batepapo.utils.extensions.invisible
import br.com.obnelia.batepapo.utils.extensions.visible
import br.com.obnelia.batepapo.view.ActionBarBaseActivity
import br.com.obnelia.batepapo.view.browser.BrowserActivity
import br.com.obnelia.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

class BottomSheetLoginFragment : BottomSheetDialogFragment() {

    companion object {

        const val TAG = "BottomSheetLoginFrag"
        private const val LOGIN_TYPE = "loginType"

        const val EXTRA_ROOM_ID = "roomId"
        const val EXTRA_TOKEN_BPM = "tokenBPM"
        const val EXTRA_BPM_NAME = "bpmRoomName"

        /**
         * Held in the companion, so every instance shares it and each call to the listener-taking
         * create replaces it; only the ENTRY_ROOM path calls it.
         */
        private var nickLoginListener: LoginFeedback? = null

        /**
         * Photo-room mode: the token may be null and is passed unchanged to the login task, and
         * setArguments turns the room name into bpmRoom.
         */
        fun create(originalRoomId: String, tokenBPM: String?, bpmRoomName: String): BottomSheetLoginFragment {
            val loginBottomSheet = BottomSheetLoginFragment()

            val bundle = Bundle()
            bundle.putSerializable(LOGIN_TYPE, LoginType.BPM_PHOTO)
            bundle.putString(EXTRA_ROOM_ID, originalRoomId)
            bundle.putString(EXTRA_TOKEN_BPM, tokenBPM)
            bundle.putString(EXTRA_BPM_NAME, bpmRoomName)

            loginBottomSheet.arguments = bundle

            return loginBottomSheet
        }

        /**
         * Entry mode carries no extras, so roomId, tokenBPM and bpmRoom stay null, and success is
         * reported through the stored listener.
         */
        fun create(listener: LoginFeedback): BottomSheetLoginFragment {
            this.nickLoginListener = listener

            val loginBottomSheet = BottomSheetLoginFragment()

            val bundle = Bundle()
            bundle.putSerializable(LOGIN_TYPE, LoginType.ENTRY_ROOM)

            loginBottomSheet.arguments = bundle

            return loginBottomSheet
        }
    }

    /**
     * Default only; setArguments overwrites it, and setupDialog, the click handler,
     * requestSuccessResponse and sendMetrics all branch on it.
     */
    private var loginType = LoginType.ENTRY_ROOM

    /**
     * Kept from setupDialog so onStart can expand the sheet; it is null until the dialog has been
     * set up.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    lateinit var entryLoading: ProgressBar
    lateinit var entry: UOLButton

    private lateinit var fieldEmail: TextInputEditText
    private lateinit var fieldPassword: TextInputEditText
    var roomId: String? = null

    var tokenBPM: String? = null

    var bpmRoom: Room? = null

    private lateinit var forgotPass: TextView
    private lateinit var titleCrown: TextView
    private lateinit var iconCrown: ImageView


    /**
     * Relies on setArguments having already set loginType, because the layout is chosen here once;
     * both layouts must contain every view id looked up below.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        val layoutId = when (loginType) {
            LoginType.ENTRY_ROOM -> R.layout.dialog_login_nick_fragment
            LoginType.BPM_PHOTO -> R.layout.dialog_login_bpm_fragment
        }

        val contentView = View.inflate(activity, layoutId, null)
        dialog.setContentView(contentView)
        // The behavior belongs to the sheet container that wraps the inflated view, so it is taken
        // from the parent and not from contentView.
        bottomSheetBehavior = BottomSheetBehavior.from(contentView.parent as View)

        forgotPass = contentView.findViewById(R.id.bpmLoginForgot)

        forgotPass.setOnClickListener {
            BrowserActivity.openBrowser(this@BottomSheetLoginFragment.activity,null, "bp-lost-password", resources.getString(R.string.login_forgot_password),false,true,false)
        }

        fieldEmail = contentView.findViewById(R.id.bpmLoginEmailField) as TextInputEditText
        fieldPassword = contentView.findViewById(R.id.bpmLoginPasswordField) as TextInputEditText
        entryLoading = contentView.findViewById(R.id.bpmLoginEntryLoading)
        entry = contentView.findViewById(R.id.bpmLoginEntryButton)

        //Only to nickLogin
        titleCrown = contentView.findViewById(R.id.bpmLoginCrownHint)
        iconCrown = contentView.findViewById(R.id.bpmLoginCrown)

        // Entry mode reuses the photo-room views: it only swaps the button and hint texts and
        // hides the crown icon.
        if (loginType == LoginType.ENTRY_ROOM) {
            entry.text = resources.getText(R.string.nickLoginEntryButton)
            titleCrown.text = resources.getText(R.string.nickLoginCrownHint)
            gone(iconCrown)
        }


        entry.setOnClickListener {
            // Both fields must contain something other than blanks; otherwise an alert is shown
            // and no task starts.
            if (isValid(fieldEmail) && isValid(fieldPassword)) {
                val mail = fieldEmail.text.toString()
                val password = fieldPassword.text.toString()

                CrashLogger.log("Email: $mail")
                // Logs only whether a token is present, never its value.
                CrashLogger.log("Token: " + (if (tokenBPM != null) "set" else "null"))

                val listenerLogin = object : AsyncTaskListener {
                    override fun onPreExecute() {
                        visible(entryLoading)
                        invisible(entry)
                    }

                    override fun onCancelled() {
                        visible(entry)
                        gone(entryLoading)
                    }

                    // The task can finish after the fragment has been removed, and the handler
                    // uses activity and resources, so results are dropped unless the fragment is
                    // still added.
                    override fun onPostExecute(result: Any?) {
                        if (isAdded) {
                            requestSuccessResponse(result)
                        }
                    }
                }

                // Photo-room mode passes the token as a third argument; entry mode uses the plain
                // login task.
                if(loginType == LoginType.BPM_PHOTO) {
                    BpmLoginTask(listenerLogin, activity, "bp-user-bpm-login").executeAsyncTask(mail, password, tokenBPM)
                } else {
                    LoginTask(listenerLogin, activity, "bp-user-login",false).executeAsyncTask(mail, password)
                }
            } else {
                (activity as ActionBarBaseActivity).showAlertDialog(getString(R.string.error_title),
                        getString(R.string.login_error_message), getString(R.string.btn_close), null, false)
            }
        }
    }

    /**
     * Results are checked in order: a subscriber bean means success, any other BaseBean carries a
     * server error to show, and anything else, including null, is logged as a crash.
     */
    internal fun requestSuccessResponse(result: Any?) {
        if (result is UserSubscriberBean) {
            UserSharedPersistence.setAuthenticatedUser(activity, result.getLogin())
            RenewLoginHelper.startRenewLoginManager(activity)
            ChatUOLSingleton.getInstance().setSubscriber(result.getSubscriber())
            RoomManager.getInstance().subscriberAllRooms()

            // A photo-room success sends a limit track. The room's image limit, sent count and
            // subscriber are copied only when the result is the photo-room bean subtype and
            // bpmRoom is not null.
            if (loginType == LoginType.BPM_PHOTO) {
                UOLMetricsTrackerManager.getInstance().sendTrack(BpmLoginLimitTrack(BpmLoginLimitAction.LOGIN_BPM_LIMIT_SEND))

                if (result is UserSubscriberBPMBean) {
                    bpmRoom?.limitImages = result.limitImages
                    bpmRoom?.counterPhotosSent = result.amountImages
                    bpmRoom?.subscriber = result.subscriber
                }
            } else {
                nickLoginListener?.successLogin()
            }

            Toast.makeText(context, "Login feito com sucesso", Toast.LENGTH_SHORT).show()
            // Closes the sheet on success; the button is still restored below.
            dialog.dismiss()
        } else if (result is BaseBean) {
            // Reading errorMessage can throw ParseException; in that case the exception is logged
            // and the error track is still sent.
            try {
                val error = result.errorMessage
                if (error != null) {
                    (activity as ActionBarBaseActivity).showAlertDialog(getString(R.string.error_title),
                            error.errorDescription, getString(R.string.btn_ok), null, false)
                }
            } catch (e: ParseException) {
                Log.e(TAG, "Error in error message parse: ", e)
            }

            UOLMetricsTrackerManager.getInstance().sendTrack(LoginErrorTrack())
        } else {
            CrashLogger.logException(BPMLoginException("Causa: $result"))
        }

        // Runs for every outcome, so a failed or unrecognized result leaves the form usable for
        // another try.
        visible(entry)
        gone(entryLoading)
    }

    /**
     * The create factories call this before the dialog exists, so the fields are ready when
     * setupDialog runs. The bundle must hold a LoginType, or the cast below fails.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        val loginType = args?.getSerializable(LOGIN_TYPE)
        this.loginType = loginType as LoginType

        // Only photo-room mode reads extras; bpmRoom stays null if no room name was stored.
        if (loginType == LoginType.BPM_PHOTO) {
            roomId = args?.getString(EXTRA_ROOM_ID)
            tokenBPM = args?.getString(EXTRA_TOKEN_BPM)

            args?.getString(EXTRA_BPM_NAME)?.let {
                bpmRoom = BpmRoomFactory.ofRoom(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully each time the fragment starts, and each start also resends the
        // screen metrics.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

        sendMetrics()
    }

    private fun sendMetrics() {
        if (loginType == LoginType.BPM_PHOTO) {
            // No track is sent when roomId is null or the room manager has no node for it.
            roomId?.let {
                RoomManager.getInstance().getRoomNodeBean(it)?.let { roomFullBean ->
                    UOLMetricsTrackerManager.getInstance().sendTrack(ScreenTrack(ScreenTrackType.BPM_PHOTO_LOGIN_SCREEN, roomFullBean))
                }
            }
        } else {
            UOLMetricsTrackerManager.getInstance().sendTrack(LoginScreenTrack())
        }
    }

    // Text counts as filled when something other than control chars or spaces remains
    internal fun isValid(text: TextInputEditText) = text.text.toString().trim { it <= ' ' }.isNotEmpty()
}
