/*
 * Adapts a list of BlockedMessage items to RecyclerView rows. Each item's id doubles as its view
 * type, so onCreateViewHolder picks a layout and holder from it: the three negative ids give the
 * global title, room title and full-list rows, and any other id gives a regular row whose unblock
 * taps go to the listener. onBindViewHolder then passes the item to the holder's bindData.
 */
package br.com.obnelia.batepapo.old.controller.blockedmenu

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.obnelia.batepapo.R
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage

class BlockedMessageListAdapter(private val blockedMessageList: List<BlockedMessage>, private val listener: BlockedMessageListListener) :
    RecyclerView.Adapter<AbstractBlockedMessageViewHolder>() {

    interface BlockedMessageListListener {
        fun onUnblockMessage(id: Long, message: String)
    }

    override fun getItemCount(): Int {
        return blockedMessageList.size
    }

    /**
     * The id, converted to Int, is the view type; items with id -1, -2 or -3 act as marker rows
     * rather than messages.
     */
    override fun getItemViewType(position: Int): Int {
        return blockedMessageList[position].id.toInt()
    }

    override fun onBindViewHolder(holder: AbstractBlockedMessageViewHolder, position: Int) {
        holder.bindData(this.blockedMessageList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractBlockedMessageViewHolder {
        when (viewType) {
            ID_GLOBAL_TITLE -> {
                val viewGlobal = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_blocked_message_global_title, parent, false)
                return BlockedMessageGlobalTitleViewHolder(viewGlobal)
            }
            ID_ROOM_TITLE -> {
                val viewRoomTitle = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_blocked_message_room_title, parent, false)
                return BlockedMessageRoomTitleViewHolder(viewRoomTitle)
            }
            ID_FULL_LIST -> {
                val viewFullList = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_blocked_message_full_list, parent, false)
                return BlockedMessageFullListViewHolder(viewFullList)
            }
        }
        // Reached for any view type other than the three constants, e.g. id 42 inflates
        // row_blocked_message.
        val row =
            LayoutInflater.from(parent.context).inflate(R.layout.row_blocked_message, parent, false)
        return BlockedMessageViewHolder(row, listener)
    }

    companion object {
        /**
         * Reserved ids placed in the list to mark non-message rows.
         */
        const val ID_GLOBAL_TITLE = -1
        const val ID_ROOM_TITLE = -2
        const val ID_FULL_LIST = -3
    }
}
