/*
 * Shows a bottom sheet of actions for one chat message: open DenounceMpFragment, block or unblock
 * the sender, report, and copy. newInstance stores the texts, sender and room id in the arguments,
 * and the getters read them back on each access. setupDialog inflates the layout, binds the views,
 * fills the preview and the block label, then wires the clicks. Each click either calls the
 * listener or opens another dialog, and then dismisses the sheet.
 */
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

class BottomSheetMessageOptionsFragment : BottomSheetDialogFragment() {

    /**
     * These lateinit views are assigned only in setupDialog, so reading one before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var roomBottomSheetMessageDenounceMp: ConstraintLayout
    lateinit var roomBottomSheetMessageDenounce: ConstraintLayout
    lateinit var roomBottomSheetMessageIgnore: ConstraintLayout
    lateinit var roomBottomSheetMessageIgnoreText: TextView
    lateinit var roomBottomSheetMessageCopy: ConstraintLayout
    lateinit var roomBottomSheetMessageSelected: TextView

    /**
     * Set by newInstance, or else in onAttach, and cleared in onDestroy.
     */
    private var listener: MessageOptionsDialogListener? = null
    private val copyMessage: String? get() = arguments?.getString(ARG_COPY_MESSAGE)
    private val dialogMessage: String? get() = arguments?.getString(ARG_DIALOG_MESSAGE)
    private val roomId: String? get() = arguments?.getString(ARG_ROOM_ID)
    /**
     * The as? cast yields null when the key is missing or holds another type, instead of throwing.
     */
    private val userSender: RoomUserBean? get() = arguments?.getSerializable(ARG_USER_SENDER) as? RoomUserBean

    companion object {
        val tag: String = BottomSheetMessageOptionsFragment::class.java.simpleName

        private const val ARG_COPY_MESSAGE = "copyMessage"
        private const val ARG_DIALOG_MESSAGE = "dialogMessage"
        private const val ARG_ROOM_ID = "roomId"
        private const val ARG_USER_SENDER = "userSender"

        /**
         * Values are kept in the arguments Bundle, so each instance, and one the system re-creates,
         * reads its own; the listener stays with this instance only.
         */
        fun newInstance(
            dialogMessage: String, copyMessage: String, userSender: RoomUserBean,
            roomId: String, listener: MessageOptionsDialogListener
        ): BottomSheetMessageOptionsFragment {
            return BottomSheetMessageOptionsFragment().apply {
                this.listener = listener
                arguments = Bundle().apply {
                    putString(ARG_COPY_MESSAGE, copyMessage)
                    putSerializable(ARG_USER_SENDER, userSender)
                    putString(ARG_ROOM_ID, roomId)
                    putString(ARG_DIALOG_MESSAGE, dialogMessage)
                }
            }
        }
    }

    /**
     * Caps the preview at 149 characters plus "...". For example, a 200-character message shows
     * indices 0 to 148 followed by the ellipsis, while a 149-character message shows unchanged.
     */
    private fun getMessageSelectedText(): String? {
        return if (dialogMessage != null && dialogMessage!!.length >= 150) {
            dialogMessage!!.subSequence(0, 149).toString() + "..."
        } else {
            dialogMessage
        }
    }

    /**
     * The label defaults to block and switches to unblock only when the room's own record for this
     * nick is marked blocked. A missing room, sender or user keeps the block label. This must run
     * after roomBottomSheetMessageIgnoreText is bound.
     */
    private fun prepareItemIgnore(userBean: RoomUserBean?) {
        val roomBean = ChatManager.getInstance().getRoomBean(roomId)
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
        // The layout is inflated with no parent because the dialog takes it as its content view.
        val contentView =
            View.inflate(context, R.layout.room_bottom_sheet_message_options, null)
        dialog.setContentView(contentView)

        roomBottomSheetMessageDenounceMp = contentView.findViewById(
            R.id.roomBottomSheetItemDenounceMp
        )
        roomBottomSheetMessageSelected = contentView.findViewById(
            R.id.roomBottomSheetMessageSelected
        )
        // A null dialogMessage leaves the preview empty.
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

        // This is called only after the label view is found, because prepareItemIgnore writes to
        // it.
        prepareItemIgnore(userSender)

        roomBottomSheetMessageDenounceMp.setOnClickListener {
            // With no activity, no dialog is shown, but the sheet still closes. Otherwise the
            // presenter is added as a lifecycle observer before it shows the dialog.
            activity?.let {
                DialogFragmentPresenter(it).run {
                    lifecycle.addObserver(this)
                    this.show(DenounceMpFragment.newInstance(), DenounceMpFragment.tag)
                }
            }
            dismiss()
        }

        roomBottomSheetMessageIgnore.setOnClickListener {
            // Passes the sender from the arguments, which may be null. The sheet itself does not
            // change any block state.
            listener?.onDialogIgnoreClick(userSender)
            dismiss()
        }

        roomBottomSheetMessageDenounce.setOnClickListener {
            // No message or sender is passed, so the listener gets only the event.
            listener?.onDialogDenounceClick()
            dismiss()
        }

        roomBottomSheetMessageCopy.setOnClickListener {
            // Copies the full copyMessage, not the truncated text shown in the sheet.
            listener?.onDialogCopyClick(copyMessage, RoomActionsMetricsTrack.RoomActions.COPY_RECEIVED)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A sheet restored by the system has no listener of its own, so it takes its host.
        if (listener == null) listener = context as? MessageOptionsDialogListener
    }

    /**
     * Drops the listener once the fragment is destroyed, so it is not held past that point. A
     * re-created sheet gets one again in onAttach.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }
}
