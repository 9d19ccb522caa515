/*
 * Shows a full-screen, non-cancelable block-limit dialog with a close icon, a cancel button and a
 * block button. Each control reports its choice through BlockLimitListener and then dismisses the
 * dialog. The listener comes from setListener or, in onAttachFragment, from the hosting context.
 * With no listener set, the controls only dismiss.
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
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import br.com.obnelia.batepapo.R

class BlockLimitFragment: AppCompatDialogFragment() {

    /**
     * Nullable, so a click made before any listener is set still dismisses the dialog without a
     * callback.
     */
    private var listener: BlockLimitListener? = null

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        // This cast throws ClassCastException if the hosting context does not implement
        // BlockLimitListener.
        listener = context as BlockLimitListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)

        // With isCancelable false, the back press does not dismiss the dialog. Together with the
        // outside-touch setting below, only the three controls can close it.
        isCancelable = false

        d.setCanceledOnTouchOutside(false)

        // requestFeature must run before the dialog receives its content, which the fragment sets
        // only after onCreateDialog returns.
        d.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // The window background is transparent, so only the inflated layout's own background is
        // drawn.
        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return d
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(br.com.obnelia.batepapo.R.layout.dialog_fragment_block_limit, container, false)

        view.findViewById<ImageView>(R.id.block_limit_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener is called before dismiss, so it sees the choice while the dialog is
                // still attached.
                listener?.onBlockLimitCloseClicked()

                dismiss()
            }
        })

        view.findViewById<Button>(R.id.block_limit_cancel_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onBlockLimitCancelClicked()

                dismiss()
            }
        })

        view.findViewById<Button>(R.id.block_limit_ok_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onBlockLimitBlockClicked()

                dismiss()
            }
        })

        return view
    }

    override fun onStart() {
        super.onStart()

        // This runs after super.onStart has shown the dialog, so the full-screen size replaces the
        // window size set by the dialog theme.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    fun setListener(listener: BlockLimitListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface BlockLimitListener {
        fun onBlockLimitCloseClicked()
        fun onBlockLimitCancelClicked()
        fun onBlockLimitBlockClicked()

    }

    companion object {

        val tag: String = BlockLimitFragment::class.java.simpleName

        fun newInstance() = BlockLimitFragment()
    }
}
