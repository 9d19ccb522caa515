/*
 * Shows a full-screen, non-cancelable dialog with a close icon and a button; a click on either
 * tells the listener, if there is one, and then dismisses. The listener can be passed through
 * setListener before the fragment attaches. Otherwise onAttach takes the host context as the
 * listener, but only if it implements SuccessBlockDialogListener. onCreateDialog drops the title
 * and clears the background, and onStart stretches the window to fill the screen.
 */
package br.com.obnelia.batepapo.old.view.room.block

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialogFragment

import br.com.obnelia.batepapo.R

class SuccessBlockMessageFragment : AppCompatDialogFragment() {

    companion object {
        val tag: String = SuccessBlockMessageFragment::class.java.simpleName

        fun newInstance(): SuccessBlockMessageFragment = SuccessBlockMessageFragment()
    }

    /**
     * Null means a click only dismisses the dialog.
     */
    private var listener: SuccessBlockDialogListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host context that implements SuccessBlockDialogListener is used when no listener was
        // given through setListener.
        if (listener == null) listener = context as? SuccessBlockDialogListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Back presses and taps outside the dialog are both blocked, so only the two views can
        // close it.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        // A window feature must be requested before any content is set, which is why this happens
        // here rather than in onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.dialog_fragment_success_block_message, container, false)

        rootView.findViewById<ImageView>(R.id.success_block_message_close)
                .setOnClickListener {
                    // The listener is told first and the dialog is dismissed after, so the
                    // callback runs while the fragment is still attached.
                    listener?.onSuccessBlockMessageCloseClicked()
                    dismiss()
                }

        rootView.findViewById<Button>(R.id.success_block_message_button)
                .setOnClickListener {
                    listener?.onSuccessBlockMessageButtonClicked()
                    dismiss()
                }

        return rootView
    }

    public override fun onStart() {
        super.onStart()

        // The dialog and its window exist by onStart, so the size set here overrides the default
        // dialog width.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    fun setListener(listener: SuccessBlockDialogListener) {
        this.listener = listener
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    interface SuccessBlockDialogListener {
        fun onSuccessBlockMessageButtonClicked()
        fun onSuccessBlockMessageCloseClicked()
    }
}
