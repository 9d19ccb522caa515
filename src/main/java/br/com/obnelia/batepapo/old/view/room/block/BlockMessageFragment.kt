/*
 * Shows a full-screen, non-cancelable block confirmation dialog with a message from the caller and
 * a title and info text that carry inline icons. newInstance stores the message in the arguments.
 * onCreateView fills the layout and replaces a marker character in each string resource with a
 * tinted drawable. The close, cancel and block controls each report to BlockDialogListener and
 * then dismiss. The listener comes from setListener or, in onAttachFragment, from the hosting
 * context.
 */
package br.com.obnelia.batepapo.old.view.room.block

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import br.com.obnelia.batepapo.R
import kotlin.text.indexOf

class BlockMessageFragment: AppCompatDialogFragment() {

    // Kept in the arguments, so a fragment re-created on restore shows the same text.
    private val message: String? get() = arguments?.getString(EXTRA_MESSAGE)

    private var listener: BlockDialogListener? = null

    /**
     * Replaces the first '@' in the info string with the menu-block icon. The string resource must
     * contain '@', because the index that indexOf returns sets the span's range.
     */
    private fun setMessageIcon(view: View) {

        val messageTextView = view.findViewById<TextView>(R.id.block_message_info)

        val text = resources.getString(R.string.block_message_info)
        val spannableText = SpannableString(text)
        val builder = SpannableStringBuilder(spannableText)
        val drawable = ContextCompat.getDrawable(view.context, R.drawable.ic_message_block_menu)
        if (drawable != null) {
            val textColor = ContextCompat.getColor(view.context, R.color.black)
            // mutate gives this drawable its own state, so the black tint does not change other
            // uses of the same resource.
            DrawableCompat.setTint(drawable.mutate(), textColor)
            val charSequence = "@"
            val indexImg = text.indexOf(charSequence)
            val textHeightInPixels = messageTextView.lineHeight
            // The bounds make a square whose side is the line height, with its vertical extent
            // centred on zero. For a lineHeight of 40, the bounds are (0, -20, 40, 20).
            drawable.setBounds(0, -textHeightInPixels / 2, textHeightInPixels, textHeightInPixels / 2)
            // The span covers exactly the one marker character, so the icon takes its place and
            // the surrounding text stays unchanged.
            builder.setSpan(ImageSpan(drawable), indexImg, indexImg + 1, 0)
        }

        // If the drawable cannot be loaded, the plain text is set without an icon, marker
        // character included.
        messageTextView.text = builder
    }

    /**
     * Works the same way as setMessageIcon, but for the title, using '$' as the marker and the
     * message-block icon.
     */
    private fun setTitleIcon(view: View) {

        val messageTextView = view.findViewById<TextView>(R.id.block_message_title)

        val text = resources.getString(R.string.block_message_title)
        val spannableText = SpannableString(text)
        val builder = SpannableStringBuilder(spannableText)
        val drawable = ContextCompat.getDrawable(view.context, R.drawable.ic_message_block_message)
        if (drawable != null) {
            val textColor = ContextCompat.getColor(view.context, R.color.black)
            DrawableCompat.setTint(drawable.mutate(), textColor)
            val charSequence = "$"
            val indexImg = text.indexOf(charSequence)
            val textHeightInPixels = messageTextView.lineHeight
            drawable.setBounds(0, -textHeightInPixels / 2, textHeightInPixels, textHeightInPixels / 2)
            builder.setSpan(ImageSpan(drawable), indexImg, indexImg + 1, 0)
        }

        messageTextView.text = builder
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        // This cast throws ClassCastException if the hosting context does not implement
        // BlockDialogListener.
        listener = context as BlockDialogListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)

        isCancelable = false

        d.setCanceledOnTouchOutside(false)

        d.window?.requestFeature(Window.FEATURE_NO_TITLE)

        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return d
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(br.com.obnelia.batepapo.R.layout.dialog_fragment_block_message, container, false)

        // Both icon setters need the inflated view, because each icon's size comes from its
        // TextView's line height.
        setTitleIcon(view)

        setMessageIcon(view)

        val messageView = view.findViewById<TextView>(R.id.block_message_message)

        // A null message from newInstance leaves this text view empty.
        messageView.text = message

        view.findViewById<ImageView>(R.id.block_message_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onBlockMessageCloseClicked()

                dismiss()
            }
        })

        view.findViewById<Button>(R.id.block_message_cancel_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onBlockMessageCancelClicked()

                dismiss()
            }
        })

        view.findViewById<Button>(R.id.block_message_ok_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // As with close and cancel, the listener is notified first and the dialog
                // dismissed after. With no listener, only the dismiss happens.
                listener?.onBlockMessageBlockClicked()

                dismiss()
            }
        })

        return view
    }

    override fun onStart() {
        super.onStart()

        // This runs after super.onStart has shown the dialog, so the full-screen size overrides
        // the dialog theme's window size.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    fun setListener(listener: BlockDialogListener) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface BlockDialogListener {
        fun onBlockMessageCloseClicked()
        fun onBlockMessageCancelClicked()
        fun onBlockMessageBlockClicked()

    }

    companion object {

        val tag: String = BlockMessageFragment::class.java.simpleName
        private const val EXTRA_MESSAGE = "message"

        /**
         * The Bundle gets the EXTRA_MESSAGE key even when message is null, and getString then
         * returns null for it.
         */
        fun newInstance(message: String?) = BlockMessageFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_MESSAGE, message) }
        }
    }
}
