package br.com.obnelia.batepapo.view.login

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

import br.com.obnelia.batepapo.R

class LoginMessageAlert : AppCompatDialogFragment() {

    companion object {

        val TAG: String = LoginMessageAlert::class.java.simpleName
        // The message is kept in the arguments, so a re-created alert shows it too.
        fun newInstance(message: String) = LoginMessageAlert().apply { arguments = Bundle().apply { putString("message", message) } }
    }

    private var listener: DialogInterface.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The button is the only way to close the alert, so the listener always runs.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        // The listener is read here, when the dialog is built. It must be set before the alert is
        // shown, or the button gets none (a re-created alert gets none; its button only closes it).
        val builder = AlertDialog.Builder(dialog.context).apply {
            setTitle(dialog.context.getString(R.string.login_error_title))
            setMessage(requireArguments().getString("message"))
            setPositiveButton(dialog.context.getString(R.string.login_error_button),listener)
        }
        return builder.create()
    }

    fun setOnClickListener(listener: (DialogInterface, Int) -> Unit) {
        listener.let {
            // This adapts the Kotlin lambda to the platform listener type.
            this.listener = DialogInterface.OnClickListener { dialog, which -> listener(dialog, which) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
