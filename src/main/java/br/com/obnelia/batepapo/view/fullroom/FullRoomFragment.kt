/*
 * Shows a full-screen dialog whose two controls both report to a FullRoomListener and then dismiss
 * it. A remote-config flag, read when the view is created, picks between two layouts, and in the
 * flagged layout the whole background acts as the OK control. The listener comes from setListener
 * or, failing that, from the attaching context. Every callback uses a null-safe call, so a missing
 * listener only skips the report.
 */
package br.com.obnelia.batepapo.view.fullroom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.constraintlayout.widget.ConstraintLayout

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R

class FullRoomFragment : AppCompatDialogFragment() {


    private var listener: FullRoomListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Used when no listener was passed to setListener and the context implements
        // FullRoomListener.
        if (listener == null) listener = context as? FullRoomListener
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        // With cancelling and outside taps both turned off, neither Back nor a tap outside can
        // close the dialog, so only the two wired controls dismiss it.
        isCancelable = false

        dialog.setCanceledOnTouchOutside(false)
        // The window feature request has to happen before any content is added, which is why it
        // sits here rather than after onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        var view :View
        if (AppSingleton.getInstance().remoteConfigBean.blackFriday) {
            view = inflater.inflate(R.layout.dialog_fragment_full_room_black_friday, container, false)
        } else {
            view = inflater.inflate(R.layout.dialog_fragment_full_room, container, false)
        }

        if (AppSingleton.getInstance().remoteConfigBean.blackFriday) {
            view.findViewById<ImageView>(R.id.full_room_close).setOnClickListener {
                listener?.onCloseClicked()
                dismiss()
            }

            view.findViewById<ConstraintLayout>(R.id.full_room_background).setOnClickListener {
                listener?.onOkButtonClicked()
                dismiss()
            }

        } else {
            view.findViewById<ImageView>(R.id.full_room_close).setOnClickListener {
                listener?.onCloseClicked()
                dismiss()
            }

            view.findViewById<Button>(R.id.full_room_ok_button).setOnClickListener {
                listener?.onOkButtonClicked()
                dismiss()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Stretching the window to the full screen once the dialog starts, together with the
        // transparent background set earlier, leaves the inflated layout to draw the whole visible
        // area.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setListener(listener: FullRoomListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface FullRoomListener {
        fun onCloseClicked()
        fun onOkButtonClicked()
    }

    companion object {

        /**
         * Simple class name, usable as the transaction tag when showing the dialog.
         */
        val tag: String = FullRoomFragment::class.java.simpleName

        fun newInstance(): FullRoomFragment {
            return FullRoomFragment()
        }
    }
}
