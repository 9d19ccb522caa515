/*
 * Shows a full-screen login dialog that the user cannot dismiss by back press or outside touch,
 * and starts a login through LoginAuthModel as soon as its view is built. The model reports back
 * through this fragment's own LoginAuthCallback methods, either directly or via onActivityResult,
 * and this fragment forwards the outcome to the optional caller callback. The model is created in
 * onCreateView, so onActivityResult, the button listeners and onDestroy all depend on that having
 * run first. Errors are handled per LoginFlow. In the in-app flow, a non-subscriber sees checkout
 * buttons inside this dialog instead of a message.
 */
package br.com.obnelia.batepapo.view.login

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDialogFragment

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.config.SocialManagerConfigBean
import br.com.obnelia.batepapo.model.business.login.LoginAuthCallback
import br.com.obnelia.batepapo.model.business.login.LoginAuthModel
import br.com.obnelia.batepapo.model.business.login.LoginAuthPersistence
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.view.login.LoginNoSubscriberFragment
import br.com.obnelia.batepapo.old.view.menu.MenuFragment
import br.com.obnelia.batepapo.old.view.room.block.BlockMessageChangeFragment
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.old.batepapo.utils.extensions.invisible
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.tools.config.UOLConfigManager

// A re-created dialog has no callback, so no caller is told its outcome.
class LoginFragment(
        private val callback: LoginAuthCallback? = null
): AppCompatDialogFragment(), LoginAuthCallback {

    companion object {

        val tag: String = LoginFragment::class.java.simpleName

        // The flow is kept in the arguments, so a re-created dialog runs the same flow.
        fun newInstance(loginFlow: LoginFlow, callback: LoginAuthCallback) = LoginFragment(callback).apply { arguments = Bundle().apply { putSerializable("loginFlow", loginFlow) } }
    }

    enum class LoginFlow {
        LOGIN_FLOW, IN_APP_FLOW
    }

    /**
     * Read from the arguments on every access, so the fragment must be built through newInstance;
     * otherwise requireArguments throws the first time an error is handled.
     */
    private val loginFlow get() = requireArguments().getSerializable("loginFlow") as LoginFlow
    private lateinit var loginLoading: ProgressBar
    private lateinit var loginCheckoutTitle: TextView
    private lateinit var loginCheckoutComplete: Button
    private lateinit var loginCheckoutCancel: Button
    private lateinit var loginAuthModel: LoginAuthModel

    /**
     * Does nothing once the fragment is detached from its activity. The alert's button closes this
     * login dialog first, then reports the same errorCode to the caller.
     */
    private fun showMessage(message: String, errorCode: Int) {
        activity?.let {
            val presenter = DialogFragmentPresenter(it)
            lifecycle.addObserver(presenter)

            val alert = LoginMessageAlert.newInstance(message)
            alert.setOnClickListener { _, _ ->
                dismiss()
                callback?.onLoginAuthError(errorCode)
            }
            presenter.show(alert, LoginMessageAlert.TAG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result of the login request is handed to the model
        if (requestCode == LoginAuthModel.LOGIN_RESULT_REQUEST_CODE) {
            // Passing this fragment as the callback makes the model's verdict arrive in
            // onLoginAuthSuccess or onLoginAuthError below.
            loginAuthModel.processActivityResult(requestCode, resultCode, data, this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With cancelling disabled, the dialog only closes through the buttons or a login outcome,
        // each of which decides what the caller is told.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        // Window features must be requested before content is set, and the content view is only
        // attached to the dialog after onCreateDialog returns.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The transparent window lets the inflated layout draw its own background.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_login,container,false)
        loginLoading = view.findViewById(R.id.login_loading)
        loginCheckoutTitle = view.findViewById(R.id.login_checkout_title)
        loginCheckoutComplete = view.findViewById(R.id.login_checkout_complete)
        loginCheckoutCancel = view.findViewById(R.id.login_checkout_cancel)

        // The caller learns of the cancellation before the dialog closes; the logout then clears
        // the half-finished session.
        loginCheckoutCancel.setOnClickListener {
            callback?.onLoginAuthError(LoginAuthModel.ERROR_CANCEL_COMPLETE_CHECKOUT)
            dismiss()
            loginAuthModel.logout(it.context)
        }
        // This button only shows the spinner and closes the dialog; it calls no callback.
        loginCheckoutComplete.setOnClickListener {
            loginLoading.visible()
            dismiss()
        }

        // The checkout controls stay hidden unless the in-app flow gets ERROR_NOT_A_SUBSCRIBER.
        loginCheckoutTitle.invisible()
        loginCheckoutComplete.invisible()
        loginCheckoutCancel.invisible()

        // If no SocialManagerConfigBean is configured, a default instance is used so the model can
        // still be built.
        loginAuthModel = LoginAuthModel(
                LoginAuthPersistence(),
                UOLConfigManager.getInstance().getBean(SocialManagerConfigBean::class.java) ?: SocialManagerConfigBean()
        )
        // This fragment is passed for both arguments, so the model can use it for both its
        // fragment-bound work and its callbacks.
        loginAuthModel.login(null, this, this)

        return view
    }

    override fun onDestroy() {
        // Releases the model before the fragment itself is torn down.
        loginAuthModel.finish()
        super.onDestroy()
    }

    /**
     * The same code can lead to different outcomes. ERROR_NOT_A_PERSON in LOGIN_FLOW falls to the
     * generic login_error_message with the code filled in, while in IN_APP_FLOW it shows
     * login_error_not_a_person. Both paths end with the caller receiving that code.
     */
    override fun onLoginAuthError(errorCode: Int) {
        activity?.let {
            if (loginFlow == LoginFlow.LOGIN_FLOW) {
                when(errorCode) {

                    // user is not a subscriber
                    LoginAuthModel.ERROR_NOT_A_SUBSCRIBER -> {

                        // Unlike the in-app flow, this shows the no-subscriber dialog and logs out.
                        // Either of its buttons closes this login dialog, then notifies the caller.
                        val close: () -> Unit = {
                            dismiss()
                            callback?.onLoginAuthError(errorCode)
                        }
                        val presenter = DialogFragmentPresenter(it)
                        lifecycle.addObserver(presenter)
                        presenter.show(LoginNoSubscriberFragment.newInstance(close, close), LoginNoSubscriberFragment.TAG)
                        // The logout starts right after the no-subscriber dialog is shown, while
                        // that dialog is still open.
                        loginAuthModel.logout(it)
                    }
                    else -> {
                        val message = getString(R.string.login_error_message, errorCode)
                        showMessage(message, errorCode)
                    }
                }
            } else if (loginFlow == LoginFlow.IN_APP_FLOW) {

                when(errorCode) {

                    LoginAuthModel.ERROR_NOT_A_PERSON -> {
                        val message = getString(R.string.login_error_not_a_person)
                        showMessage(message, errorCode)
                    }
                    // not a subscriber yet: offer the checkout
                    LoginAuthModel.ERROR_NOT_A_SUBSCRIBER -> {
                        // The dialog stays open and no callback fires here; the caller is only
                        // told something once a checkout button is pressed.
                        loginLoading.invisible()
                        loginCheckoutTitle.visible()
                        loginCheckoutComplete.visible()
                        loginCheckoutCancel.visible()
                    }
                    else -> {
                        val message = getString(R.string.login_error_message, errorCode)
                        showMessage(message, errorCode)
                    }
                }
            }
        }
    }

    override fun onLoginAuthSuccess() {
        activity?.let {
            // Rooms are subscribed, the user is told, other components get the broadcast, and the
            // menu is refreshed, all before this dialog closes and the caller is notified.
            ChatManager.getInstance().subscriberAllRooms()
            Toast.makeText(context,getString(R.string.login_success_message), Toast.LENGTH_LONG).show()

            val intent = Intent("br.com.obnelia.batepapo.INTENT_LOGGED_VIP")
            it.sendBroadcast(intent)

            // The menu is found only if it lives in the same fragment manager as this dialog;
            // otherwise the safe cast yields null and the refresh is skipped.
            val menu: MenuFragment? = fragmentManager?.findFragmentById(R.id.menu_fragment) as? MenuFragment
            menu?.updateItemsMenu()

            val presenter = DialogFragmentPresenter(it)
            lifecycle.addObserver(presenter)
            // Its close action is empty, so nothing follows from dismissing that dialog.
            presenter.show(BlockMessageChangeFragment.newInstance({}), BlockMessageChangeFragment.TAG)

            dismiss()
            callback?.onLoginAuthSuccess()
        }
    }

    /**
     * Only forwards the cancellation; the dialog itself stays open.
     */
    override fun onLoginCancelled() {
        activity?.let {
            callback?.onLoginCancelled()
        }
    }

    override fun onLoginClicked() {
        // Restarts the same login call made in onCreateView.
        loginAuthModel.login(null, this, this)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, after the dialog's window exists, so the full-screen size replaces the
        // default dialog size.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
