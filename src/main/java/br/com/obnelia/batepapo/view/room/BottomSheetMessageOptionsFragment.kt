/*
 * Shows a bottom sheet of actions for one selected chat message: a shortened preview of its text,
 * an ignore item whose label follows the sender's blocked state, a denounce item and a copy item.
 * The message text, copy text, sender and room id travel in the fragment arguments built by
 * newInstance, and setupDialog reads them when it inflates the layout and binds the views. Each
 * item's click goes to the listener given to newInstance, if one is still set, and then dismisses
 * the sheet. onDestroy clears the listener.
 */
package br.com.obnelia.batepapo.view.room

import android.app.Dialog
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetDialogFragment
import android.view.View
import android.widget.TextView

import br.com.obnelia.batepapo.ChatUOLApplication
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.bean.room.RoomUserBean
import br.com.obnelia.batepapo.model.business.metrics.tracks.t
import br.com.obnelia.batepapo.model.business.room.d
import br.com.obnelia.batepapo.model.business.room.h

class BottomSheetMessageOptionsFragment : BottomSheetDialogFragment() {

    /**
     * These view fields are assigned only in setupDialog; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var roomBottomSheetMessageSelected: TextView
    lateinit var roomBottomSheetMessageIgnore: ConstraintLayout
    lateinit var roomBottomSheetMessageIgnoreText: TextView
    lateinit var roomBottomSheetMessageDenounce: ConstraintLayout
    lateinit var roomBottomSheetMessageCopy: ConstraintLayout

    private var listener: h? = null
    /**
     * The argument getters read the Bundle on every access, giving null when arguments or a key
     * are missing; the safe cast makes userSender null rather than throwing for a value of another
     * type.
     */
    private val dialogMessage: String? get() = arguments?.getString(ARG_DIALOG_MESSAGE)
    private val copyMessage: String? get() = arguments?.getString(ARG_COPY_MESSAGE)
    private val userSender: RoomUserBean? get() = arguments?.getSerializable(ARG_USER_SENDER) as? RoomUserBean
    private val roomId: String? get() = arguments?.getString(ARG_ROOM_ID)

    companion object {

        private const val ARG_DIALOG_MESSAGE = "dialogMessage"
        private const val ARG_COPY_MESSAGE = "copyMessage"
        private const val ARG_USER_SENDER = "userSender"
        private const val ARG_ROOM_ID = "roomId"

        /**
         * Values are kept in the arguments, so each instance, and one the system re-creates, reads
         * its own; the listener stays with this instance, so a re-created sheet has none.
         */
        fun newInstance(dialogMessage: String, copyMessage: String, userSender: RoomUserBean, roomId: String, listener: h): BottomSheetMessageOptionsFragment {

            // setupDialog reads these arguments.
            val args = Bundle()
            args.putString(ARG_DIALOG_MESSAGE, dialogMessage)
            args.putString(ARG_COPY_MESSAGE, copyMessage)
            args.putSerializable(ARG_USER_SENDER, userSender)
            args.putString(ARG_ROOM_ID, roomId)

            val fragment = BottomSheetMessageOptionsFragment()
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.room_bottom_sheet_message_options, null)
        dialog.setContentView(contentView)

        roomBottomSheetMessageSelected = contentView.findViewById(R.id.roomBottomSheetMessageSelected)
        roomBottomSheetMessageSelected.text = getMessageSelectedText()

        roomBottomSheetMessageIgnore = contentView.findViewById(R.id.roomBottomSheetItemIgnore)

        roomBottomSheetMessageIgnoreText = contentView.findViewById(R.id.roomBottomSheetItemIgnoreText)
        roomBottomSheetMessageDenounce = contentView.findViewById(R.id.roomBottomSheetItemDenounce)
        roomBottomSheetMessageCopy = contentView.findViewById(R.id.roomBottomSheetItemCopy)

        // Must follow the binding of roomBottomSheetMessageIgnoreText, because prepareItemIgnore
        // writes that view's text.
        prepareItemIgnore(userSender)

        roomBottomSheetMessageIgnore.setOnClickListener {
            // With no listener the safe call skips the callback, so the tap only closes the sheet;
            // the sender passed on may be null.
            listener?.onDialogIgnoreClick(userSender)
            dismiss()
        }

        roomBottomSheetMessageDenounce.setOnClickListener {
            listener?.onDialogDenounceClick()
            dismiss()
        }

        roomBottomSheetMessageCopy.setOnClickListener {
            // copyMessage may be null when the argument is absent.
            listener?.onDialogCopyClick(copyMessage, t.a.COPY_RECEIVED)
            dismiss()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // After this, any late click only dismisses.
        listener = null
    }

    // Long messages are cut to 149 characters followed by an ellipsis
    private fun getMessageSelectedText(): String? {
        var message = dialogMessage
        // Example: a 150-character message becomes its first 149 characters plus "...", 152 in
        // all; a 149-character message is returned unchanged, and null stays null.
        if (message != null && message.length >= 150) {
            message = message.subSequence(0, 149).toString() + "..."
        }
        return message
    }

    private fun prepareItemIgnore(userSender: RoomUserBean?) {
        val room = d.getInstance().getRoomBean(roomId)
        val resources = ChatUOLApplication.getInstance().applicationContext.resources
        var ignoreText = resources.getString(R.string.room_bottom_sheet_message_block)

        // The user is looked up by the sender's nick; a missing room, sender or user leaves the
        // label as the block text, and only a found user with isUserBlocked set switches it to the
        // unblock text.
        val user = room?.getUser(userSender?.nick)
        if (user != null && user.isUserBlocked) {
            ignoreText = resources.getString(R.string.room_bottom_sheet_message_unblock)
        }

        roomBottomSheetMessageIgnoreText.text = ignoreText
    }
}
