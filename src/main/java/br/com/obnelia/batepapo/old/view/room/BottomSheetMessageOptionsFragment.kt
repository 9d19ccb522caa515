package br.com.obnelia.batepapo.old.view.room

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.model.business.room.MessageOptionsDialogListener
import br.com.obnelia.batepapo.old.view.room.denounce.DenounceMpFragment
import br.com.obnelia.batepapo.old.view.security.DialogFragmentPresenter
import br.com.obnelia.old.batepapo.model.business.metrics.tracks.RoomActionsMetricsTrack
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet of actions for one room message; every action notifies the listener, if any, and
 * then closes the sheet.
 */
class BottomSheetMessageOptionsFragment : BottomSheetDialogFragment() {

    lateinit var roomBottomSheetMessageDenounceMp: ConstraintLayout
    lateinit var roomBottomSheetMessageDenounce: ConstraintLayout
    lateinit var roomBottomSheetMessageIgnore: ConstraintLayout
    lateinit var roomBottomSheetMessageIgnoreText: TextView
    lateinit var roomBottomSheetMessageCopy: ConstraintLayout
    lateinit var roomBottomSheetMessageSelected: TextView

    companion object {
        val tag: String = BottomSheetMessageOptionsFragment::class.java.simpleName

        private var sCopyMessage: String? = null
        private var sDialogMessage: String? = null
        private var sListener: MessageOptionsDialogListener? = null
        private var sRoomId: String? = null
        private var sUserSender: RoomUserBean? = null

        /**
         * Values are kept in the companion rather than in the arguments Bundle, so each call
         * replaces what any instance still showing reads.
         */
        fun newInstance(
            dialogMessage: String, copyMessage: String, userSender: RoomUserBean,
            roomId: String, listener: MessageOptionsDialogListener
        ): BottomSheetMessageOptionsFragment {
            sListener = listener
            sCopyMessage = copyMessage
            sUserSender = userSender
            sRoomId = roomId
            sDialogMessage = dialogMessage
            return BottomSheetMessageOptionsFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Messages of 150 chars or more are cut to their first 149 plus "...", giving 152 chars; null
     * passes through as null.
     */
    private fun getMessageSelectedText(): String? {
        return if (sDialogMessage != null && sDialogMessage!!.length >= 150) {
            sDialogMessage!!.subSequence(0, 149).toString() + "..."
        } else {
            sDialogMessage
        }
    }

    /**
     * Shows the unblock label only when this room's entry for the sender's nick is blocked; an
     * unknown room or nick keeps the block label.
     */
    private fun prepareItemIgnore(userBean: RoomUserBean?) {
        val roomBean = ChatManager.getInstance().getRoomBean(sRoomId)
        val resources = AppSingleton.getInstance().appContext.resources
        var textToShow = resources.getString(R.string.room_bottom_sheet_message_block)
        val roomUserBean = roomBean?.getUser(userBean?.nick)
        if (roomUserBean?.isUserBlocked == true) {
            textToShow = resources.getString(R.string.room_bottom_sheet_message_unblock)
        }
        roomBottomSheetMessageIgnoreText.text = textToShow
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView =
            View.inflate(context, R.layout.room_bottom_sheet_message_options, null)
        dialog.setContentView(contentView)

        roomBottomSheetMessageDenounceMp = contentView.findViewById(
            R.id.roomBottomSheetItemDenounceMp
        )
        roomBottomSheetMessageSelected = contentView.findViewById(
            R.id.roomBottomSheetMessageSelected
        )
        roomBottomSheetMessageSelected.setText(getMessageSelectedText())

        roomBottomSheetMessageIgnore = contentView.findViewById(
            R.id.roomBottomSheetItemIgnore
        )
        roomBottomSheetMessageIgnoreText = contentView.findViewById(
            R.id.roomBottomSheetItemIgnoreText
        )
        roomBottomSheetMessageDenounce = contentView.findViewById(
            R.id.roomBottomSheetItemDenounce
        )
        roomBottomSheetMessageCopy = contentView.findViewById(
            R.id.roomBottomSheetItemCopy
        )

        // Must run after roomBottomSheetMessageIgnoreText is assigned, or the lateinit read
        // throws.
        prepareItemIgnore(sUserSender)

        roomBottomSheetMessageDenounceMp.setOnClickListener {
            activity?.let {
                // The presenter is built from the host activity, not this sheet, since the sheet
                // is dismissed right after.
                DialogFragmentPresenter(it).run {
                    lifecycle.addObserver(this)
                    this.show(DenounceMpFragment.newInstance(), DenounceMpFragment.tag)
                }
            }
            dismiss()
        }

        roomBottomSheetMessageIgnore.setOnClickListener {
            sListener?.onDialogIgnoreClick(sUserSender)
            dismiss()
        }

        roomBottomSheetMessageDenounce.setOnClickListener {
            sListener?.onDialogDenounceClick()
            dismiss()
        }

        roomBottomSheetMessageCopy.setOnClickListener {
            // Copies the full sCopyMessage, not the truncated text shown in the sheet.
            sListener?.onDialogCopyClick(sCopyMessage, RoomActionsMetricsTrack.RoomActions.COPY_RECEIVED)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A sheet restored by the system takes its host as the listener that onDestroy cleared.
        if (sListener == null) sListener = context as? MessageOptionsDialogListener
    }

    override fun onDestroy() {
        super.onDestroy()
        sListener = null
    }
}
