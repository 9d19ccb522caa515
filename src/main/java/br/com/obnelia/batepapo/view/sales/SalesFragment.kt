/*
 * Shows a full-screen promotional dialog and reports the user's choice to a SalesModalListener.
 * onCreateDialog makes the dialog non-cancelable, untitled and transparent. onCreateView then
 * picks one of two layouts from a remote-config flag and wires its clickable views. onStart
 * stretches the window to fill the screen. Each click notifies the listener and then dismisses the
 * dialog.
 */
package br.com.obnelia.batepapo.view.sales

import android.app.Dialog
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
import androidx.fragment.app.Fragment

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R

/**
 * Dialog for Sales' advertisement exibition
 */
class SalesFragment : AppCompatDialogFragment() {

    /**
     * Stays null until setListener or onAttachFragment sets it; the null-safe calls mean clicks
     * still dismiss the dialog when no listener is set.
     */
    private var listener: SalesModalListener? = null

    interface SalesModalListener {
        fun onSkipClicked()
        fun onCloseClicked()
        fun onOkButtonClicked()
    }

    /**
     * {@inheritDoc}
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // The cast throws ClassCastException if the context does not implement SalesModalListener.
        // Whichever of this and setListener runs last decides the listener.
        this.listener = context as SalesModalListener
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Back presses and outside touches cannot close the dialog, so only the wired views below
        // can dismiss it.
        this.isCancelable = false
        dialog.setCanceledOnTouchOutside(false)
        // requestFeature has to run before content is added, which is why it happens here before
        // onCreateView supplies the view.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View
        // The flag is read again below and must match the layout chosen here. Each layout must
        // contain the ids looked up for it, or the setOnClickListener call on the missing view
        // fails.
        if (AppSingleton.getInstance().remoteConfigBean.blackFriday) {
            view = inflater.inflate(R.layout.dialog_fragment_sales_black_friday, container, false)
        } else {
            view = inflater.inflate(R.layout.dialog_fragment_sales, container, false)
        }

        if (AppSingleton.getInstance().remoteConfigBean.blackFriday) {
            val close = view.findViewById<ImageView>(R.id.sales_close)
            close.setOnClickListener {
                listener?.onCloseClicked()
                dismiss()
            }


            val bg = view.findViewById<ConstraintLayout>(R.id.sales_background)
            // In the Black Friday layout, the whole background acts as the OK action.
            bg.setOnClickListener {
                listener?.onOkButtonClicked()
                dismiss()
            }
        } else {
            val close = view.findViewById<ImageView>(R.id.sales_close)
            close.setOnClickListener {
                listener?.onCloseClicked()
                dismiss()
            }


            val ok = view.findViewById<Button>(R.id.sales_ok_button)
            ok.setOnClickListener {
                listener?.onOkButtonClicked()
                dismiss()
            }
        }


        return view
    }

    /**
     * {@inheritDoc}
     */
    override fun onStart() {
        super.onStart()
        // Together with the transparent background from onCreateDialog, this makes the layout fill
        // the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Sets the listener notified of the dialog's button clicks
     *
     * @param listener listener to be notified
     */
    fun setListener(listener: SalesModalListener) {
        this.listener = listener
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val tag: String = SalesFragment::class.java.simpleName

        fun newInstance() : SalesFragment = SalesFragment()
    }
}
