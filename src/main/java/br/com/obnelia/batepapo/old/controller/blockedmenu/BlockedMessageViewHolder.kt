/*
 * Binds a regular blocked-message row: shows the message text and routes unblock taps to the
 * adapter's listener with the item's id and message.
 */
package br.com.obnelia.batepapo.old.controller.blockedmenu

import android.view.View
import android.widget.TextView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage

class BlockedMessageViewHolder(itemView: View, private val listener: BlockedMessageListAdapter.BlockedMessageListListener) : AbstractBlockedMessageViewHolder(itemView) {

    override fun bindData(blockedMessage: BlockedMessage) {
        itemView.findViewById<View>(R.id.row_blocked_message).run {
            (this as TextView).text = blockedMessage.message
        }
        itemView.findViewById<View>(R.id.row_blocked_message_unblock).run {
            // Set again on every bind, so a recycled holder reports the item it currently shows.
            setOnClickListener {
                listener.onUnblockMessage(blockedMessage.id, blockedMessage.message)
            }
        }
    }
}
