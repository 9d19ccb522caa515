/*
 * Shows a full-screen dialog with a subscribe button and a close button, and only these two
 * buttons can close it. onCreateDialog sets up the window, onCreateView inflates the layout and
 * wires the buttons, and onStart sizes the window once it is shown. Each button first dismisses
 * the dialog and then calls its own callback. newInstance only passes the two callbacks to the
 * constructor.
 */
package br.com.obnelia.batepapo.old.view.login

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import br.com.obnelia.batepapo.R

// The defaults let the framework re-create the dialog; a re-created one only closes.
class LoginNoSubscriberFragment(
    private val positiveListener: () -> Unit = {},
    private val negativeListener: () -> Unit = {},
) : AppCompatDialogFragment() {


    // region region Override functions

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Both flags are needed: isCancelable blocks the back button, and the second one blocks
        // taps outside the dialog.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)

        // requestFeature must run before the window gets its content, which happens after this
        // method returns. The transparent background leaves only the inflated layout visible.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view =
            inflater.inflate(R.layout.dialog_fragment_login_no_subscriber, container, false)
        (view.findViewById(R.id.login_no_subscriber_subscribe_button) as Button).setOnClickListener {
            dismiss()
            positiveListener.invoke()
        }

        (view.findViewById(R.id.login_no_subscriber_close_button) as TextView).setOnClickListener {
            dismiss()
            negativeListener.invoke()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart because the window is being shown by then. MATCH_PARENT in both
        // directions makes the window cover the screen.
        dialog?.window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // endregion

    companion object {
        val TAG: String = LoginNoSubscriberFragment::class.java.simpleName

        fun newInstance(
            positiveListener: () -> Unit,
            negativeListener: () -> Unit,
        ): LoginNoSubscriberFragment {
            return LoginNoSubscriberFragment(positiveListener, negativeListener)
        }
    }
}
