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

    lateinit var roomBottomSheetMessageSelected: TextView
    lateinit var roomBottomSheetMessageIgnore: ConstraintLayout
    lateinit var roomBottomSheetMessageIgnoreText: TextView
    lateinit var roomBottomSheetMessageDenounce: ConstraintLayout
    lateinit var roomBottomSheetMessageCopy: ConstraintLayout

    companion object {

        private var sListener: h? = null
        private var sDialogMessage: String? = null
        private var sCopyMessage: String? = null
        private var sUserSender: RoomUserBean? = null
        private var sRoomId: String? = null

        /**
         * Values are kept in the companion, so every instance shares them and the most recent
         * newInstance call overwrites what earlier ones set.
         */
        fun newInstance(dialogMessage: String, copyMessage: String, userSender: RoomUserBean, roomId: String, listener: h): BottomSheetMessageOptionsFragment {

            sListener = listener
            sDialogMessage = dialogMessage
            sCopyMessage = copyMessage
            sUserSender = userSender
            sRoomId = roomId

            // The arguments bundle stays empty; setupDialog reads the companion fields instead.
            val args = Bundle()

            val fragment = BottomSheetMessageOptionsFragment()
            fragment.arguments = args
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

        // Must run after roomBottomSheetMessageIgnoreText is assigned, since it writes that view
        // and an unset lateinit would throw.
        prepareItemIgnore(sUserSender)

        roomBottomSheetMessageIgnore.setOnClickListener {
            // With no listener set, each option only dismisses the sheet.
            sListener?.onDialogIgnoreClick(sUserSender)
            dismiss()
        }

        roomBottomSheetMessageDenounce.setOnClickListener {
            sListener?.onDialogDenounceClick()
            dismiss()
        }

        roomBottomSheetMessageCopy.setOnClickListener {
            sListener?.onDialogCopyClick(sCopyMessage, t.a.COPY_RECEIVED)
            dismiss()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        sListener = null
    }

    // Long messages are cut to 149 characters followed by an ellipsis
    private fun getMessageSelectedText(): String? {
        var message = sDialogMessage
        // A 150-character message becomes 149 characters plus "...", 152 in all; a 149-character
        // message is shown unchanged.
        if (message != null && message.length >= 150) {
            message = message.subSequence(0, 149).toString() + "..."
        }
        return message
    }

    private fun prepareItemIgnore(userSender: RoomUserBean?) {
        val room = d.getInstance().getRoomBean(sRoomId)
        val resources = ChatUOLApplication.getInstance().applicationContext.resources
        var ignoreText = resources.getString(R.string.room_bottom_sheet_message_block)

        // A missing room, sender or nick leaves user null, so the label keeps the block text.
        val user = room?.getUser(userSender?.nick)
        // The unblock text appears only when the sender is found in the room and is already
        // blocked.
        if (user != null && user.isUserBlocked) {
            ignoreText = resources.getString(R.string.room_bottom_sheet_message_unblock)
        }

        roomBottomSheetMessageIgnoreText.text = ignoreText
    }
}
