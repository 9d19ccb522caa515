/*
 * Shows a small popover without a title bar at a screen position chosen by the caller, with a
 * close icon and an OK button. Each button reports to an optional listener and then dismisses the
 * popover. newInstance stores the coordinates in the arguments bundle, and onCreateDialog strips
 * the title and the background. onStart runs once the window exists: it sizes the window to 70% of
 * the display width and offsets it from the top-left corner. If no listener is set before a click,
 * the click only dismisses.
 */
package br.com.obnelia.batepapo.view.nick

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialogFragment

import br.com.obnelia.batepapo.R

class PopoverNickDialogFragment : AppCompatDialogFragment() {

    // Kept in arguments, so a popover that the system re-creates sits at the same place.
    private val x get() = arguments?.getSerializable(X) as Float?
    private val y get() = arguments?.getSerializable(Y) as Float?

    internal var listener: NickPopoverListener? = null

    interface NickPopoverListener {
        fun onCloseClicked()
        fun onOkButtonClicked()
    }

    companion object {
        val tag: String = PopoverNickDialogFragment::class.java.simpleName
        private const val X = "x"
        private const val Y = "y"
        fun newInstance(
            x: Float?,
            y: Float?
        ) = PopoverNickDialogFragment().apply { arguments = Bundle().apply { putSerializable(X, x); putSerializable(Y, y) } }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Tapping outside cancels the popover without calling either listener method.
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_nick_popover, container, false)
        view.findViewById<ImageView>(R.id.popover_nick_close).let { closeIcon ->
            closeIcon.setOnClickListener {
                listener?.onCloseClicked()
                dismiss()
            }
        }

        view.findViewById<Button>(R.id.popover_nick_button).let { okButton ->
            okButton.setOnClickListener {
                listener?.onOkButtonClicked()
                dismiss()
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window

        val size = Point()
        @Suppress("DEPRECATION")
        window?.windowManager?.defaultDisplay?.getSize(size)

        // With TOP|START gravity, the x and y attributes below are offsets from the top-left
        // corner, and toInt truncates, so an x of 120.7 gives 120 px.
        window!!.setGravity(Gravity.TOP or Gravity.START)
        // On a 1080 px wide display the width is 756 px, and the height follows the content.
        window.setLayout((size.x * 0.7).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        val windowParams = window.attributes
        x?.let { windowParams.x = it.toInt() }
        y?.let { windowParams.y = it.toInt() }
        // Zero dim amount with the dim flag set leaves the content behind at full brightness.
        windowParams.dimAmount = 0.0f
        windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = windowParams
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @StyleRes
    override fun getTheme(): Int = R.style.Theme_AppCompat_Light_Dialog_Alert

    fun setListener(listener: NickPopoverListener) {
        this.listener = listener
    }
}
