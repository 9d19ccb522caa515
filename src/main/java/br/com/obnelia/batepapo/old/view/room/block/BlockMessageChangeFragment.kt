/*
 * Shows a full-screen, non-cancelable notice whose OK button can turn off the persisted
 * showBlockedMessageList flag through a checkbox. Once that flag is false, onStart dismisses the
 * dialog at once, so the notice does not stay on screen again. On both paths the dialog is
 * dismissed first and closeFunction runs afterwards, so the caller goes on either way.
 */
package br.com.obnelia.batepapo.old.view.room.block

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatCheckBox
import br.com.obnelia.batepapo.R
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import org.koin.android.ext.android.inject

// A fragment re-created on restore gets the no-op closeFunction: OK only dismisses.
class BlockMessageChangeFragment(private val closeFunction: () -> Unit = {}): AppCompatDialogFragment() {

    // Koin resolves this lazily on first access, which happens in onStart or on the OK click.
    private val persistence: UserSharedPersistence by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)

        isCancelable = false

        d.setCanceledOnTouchOutside(false)

        d.window?.requestFeature(Window.FEATURE_NO_TITLE)

        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return d
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(br.com.obnelia.batepapo.R.layout.dialog_fragment_block_change_message, container, false)

        val checkbox = view.findViewById<AppCompatCheckBox>(R.id.block_change_option_checkbox)

        view.findViewById<Button>(R.id.block_change_ok_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // If the box is unchecked, the flag is left as it is, so the notice appears again
                // the next time the dialog is opened.
                if (checkbox.isChecked) {
                    persistence.showBlockedMessageList = false
                }

                dismiss()

                closeFunction()
            }
        })

        return view
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        // For example, an earlier OK with the box checked stored false. The next opening then
        // closes itself here and still calls closeFunction, just as the OK button would.
        if (!persistence.showBlockedMessageList) {
            dialog?.dismiss()
            closeFunction()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG: String = BlockMessageChangeFragment::class.java.simpleName

        fun newInstance(closeFunction: () -> Unit) = BlockMessageChangeFragment(closeFunction)
    }
}
