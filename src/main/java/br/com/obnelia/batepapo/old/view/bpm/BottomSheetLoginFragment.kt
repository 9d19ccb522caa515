/*
 * Shows a bottom-sheet dialog that asks the user to log in, with its layout and texts chosen by
 * the LoginType given to create(). create() stores the caller's LoginAuthCallback in the companion
 * and puts the type into the arguments, and setArguments reads it back before setupDialog builds
 * the view. Tapping the entry button reports onLoginClicked and dismisses the sheet. Swiping the
 * sheet hidden or cancelling the dialog reports onLoginCancelled. For the crowded-room and photo
 * types, when the remote in-app flag is on, the hint text opens LoginWebviewActivity in the in-app
 * flow and sends a metrics track.
 */
package br.com.obnelia.batepapo.old.view.bpm

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback
import br.com.obnelia.batepapo.model.business.metrics.tracks.CrowdedRoomMetricsTrack
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.batepapo.old.view.bpm.LoginType.BPM_PHOTO
import br.com.obnelia.batepapo.old.view.bpm.LoginType.ENTRY_CROWDED_ROOM
import br.com.obnelia.batepapo.old.view.bpm.LoginType.ENTRY_ROOM
import br.com.obnelia.batepapo.old.view.bpm.LoginType.INNER_ROOM
import br.com.obnelia.batepapo.view.login.LoginWebviewActivity
import br.com.obnelia.old.batepapo.utils.extensions.gone
import br.com.obnelia.old.batepapo.utils.extensions.invisible
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.old.batepapo.view.components.uolbutton.UOLButton
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.widgets.textview.CustomTextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.koin.core.KoinComponent

class BottomSheetLoginFragment : BottomSheetDialogFragment(), KoinComponent {

    /**
     * Null until setupDialog runs; onStart uses it to expand the sheet again each time the
     * fragment starts.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Bound in setupDialog, which must run before feedbackWaiting swaps these two views.
     */
    lateinit var entryLoading: ProgressBar
    lateinit var entry: UOLButton
    lateinit var vipHint: TextView

    /**
     * ENTRY_ROOM is only the default; setArguments replaces it with the type put in the bundle by
     * create().
     */
    var loginType: LoginType = ENTRY_ROOM

    /**
     * create() sets the arguments before the dialog exists, so loginType is already set when
     * setupDialog picks the layout below.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        loginType = args?.getSerializable(LOGIN_TYPE) as LoginType
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        // Both layouts are read with the same ids below, so each must contain bpmLoginEntryLoading
        // and bpmLoginEntryButton.
        val viewId = when (loginType) {
            INNER_ROOM,
            ENTRY_ROOM -> R.layout.dialog_login_nick_fragment
            ENTRY_CROWDED_ROOM,
            BPM_PHOTO -> R.layout.dialog_login_bpm_fragment
        }
        val view = View.inflate(activity, viewId, null)
        dialog.setContentView(view)

        // The behavior belongs to the dialog's container around the content, so the content has to
        // be set first and the lookup made on its parent.
        bottomSheetBehavior = BottomSheetBehavior.from(view.parent as View)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the hidden state counts as a cancel; dragging or settling in another state
                // reports nothing.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    loginAuthCallback?.onLoginCancelled()
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        entryLoading = view.findViewById(R.id.bpmLoginEntryLoading)
        entry = view.findViewById(R.id.bpmLoginEntryButton)

        when (loginType) {
            INNER_ROOM,
            ENTRY_ROOM -> {
                entry.text = resources.getText(R.string.nickLoginEntryButton)
                // The nick layout reuses the bpm hint and crown ids; gone() removes the crown icon
                // without keeping its space.
                view.findViewById<TextView>(R.id.bpmLoginCrownHint).text = resources.getText(R.string.nickLoginCrownHint)
                view.findViewById<ImageView>(R.id.bpmLoginCrown).gone()
            }
            ENTRY_CROWDED_ROOM -> {
                view.findViewById<CustomTextView>(R.id.bpmLoginMessage).text = resources.getText(R.string.bpmLoginMessageCrowded)
                view.findViewById<CustomTextView>(R.id.bpmLoginHint).text = resources.getText(R.string.bpmLoginHintCrowded)

                // The hint becomes a link only when the remote flag is on; otherwise it stays
                // plain text.
                if (AppSingleton.getInstance().remoteConfigBean.inAppConfig.enabled) {
                    vipHint = view.findViewById(R.id.bpmLoginHint)
                    vipHint.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(activity, LoginWebviewActivity::class.java)
                            intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.IN_APP_FLOW)
                            // Apart from the metrics track, this extra is the only difference from
                            // the BPM_PHOTO branch below.
                            intent.putExtra("ARG_IN_APP_CONVERSION", "login sala cheia")
                            startActivity(intent)

                            UOLMetricsTrackerManager.getInstance().sendTrack(CrowdedRoomMetricsTrack())
                        }
                    })
                }
            }
            BPM_PHOTO -> {
                if (AppSingleton.getInstance().remoteConfigBean.inAppConfig.enabled) {
                    vipHint = view.findViewById(R.id.bpmLoginHint)
                    vipHint.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val intent = Intent(activity, LoginWebviewActivity::class.java)
                            intent.putExtra("ARG_LOGIN_FLOW", LoginWebviewActivity.LoginFlow.IN_APP_FLOW)
                            intent.putExtra("ARG_IN_APP_CONVERSION", "fotos bpm")
                            startActivity(intent)

                            UOLMetricsTrackerManager.getInstance().sendTrack(BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.BUY_VIP))
                        }
                    })
                }
            }
        }


        // The callback runs before dismiss(), while the fragment is still attached.
        entry.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loginAuthCallback?.onLoginClicked()
                feedbackWaiting()
                dismiss()
            }
        })
    }

    /**
     * invisible() keeps the button's space, so the spinner takes its place without the layout
     * shifting.
     */
    private fun feedbackWaiting() {
        entryLoading.visible()
        entry.invisible()
    }

    /**
     * Reached on back press or an outside tap; a swipe-to-hide reports through the sheet callback
     * and then calls dismiss(), which does not go through onCancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        loginAuthCallback?.onLoginCancelled()
    }

    override fun onStart() {
        super.onStart()
        // Expanding on every start makes the sheet reopen fully, for example after returning from
        // the webview activity.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // During a configuration change the recreated fragment still reports to the stored
        // callback; otherwise the companion drops its reference to the caller.
        if (activity?.isChangingConfigurations != true) {
            loginAuthCallback = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val TAG = "BottomSheetLoginFrag"
        /**
         * Bundle key shared by create() and setArguments.
         */
        const val LOGIN_TYPE = "loginType"

        const val RESULT_BUY_TOKEN = 6
        /**
         * Static and shared by every instance: each create() replaces it, and it is cleared when
         * the fragment's view is destroyed outside a configuration change.
         */
        var loginAuthCallback: LoginAuthCallback? = null

        /**
         * The callback is stored before the fragment exists, so any other instance alive at the
         * same time now reports to this caller too.
         */
        fun create(loginType: LoginType, authCallback: LoginAuthCallback): BottomSheetLoginFragment {
            loginAuthCallback = authCallback
            val bottomSheetDialogFragment = BottomSheetLoginFragment()
            val args = Bundle().apply {
                putSerializable(LOGIN_TYPE, loginType)
            }
            bottomSheetDialogFragment.arguments = args
            return bottomSheetDialogFragment
        }
    }
}
