package br.com.obnelia.batepapo.old.view.room.revalidate

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import br.com.obnelia.batepapo.R

/**
 * Asks the user to authenticate again when the room's session needs revalidating; the listener
 * hears which button was pressed.
 */
class RevalidateFragment : AppCompatDialogFragment() {

    companion object {
        val tag: String = RevalidateFragment::class.java.simpleName

        fun newInstance(): RevalidateFragment = RevalidateFragment()
    }

    private var listener: RevalidateListener? = null

    fun setListener(listener: RevalidateListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.revalidate_title)
            .setMessage(R.string.revalidate_message)
            .setPositiveButton(R.string.revalidate_authenticate_button) { _, _ -> listener?.onAuthenticateClicked() }
            .setNegativeButton(R.string.revalidate_cancel_button) { _, _ -> listener?.onCancelClicked() }
            .create()
    }

    interface RevalidateListener {
        fun onAuthenticateClicked()
        fun onCancelClicked()
    }
}
