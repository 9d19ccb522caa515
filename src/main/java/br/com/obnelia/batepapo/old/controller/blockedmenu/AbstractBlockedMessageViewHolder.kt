/*
 * Base holder for blocked-message list rows; the adapter calls bindData with each row's item
 * whenever it binds.
 */
package br.com.obnelia.batepapo.old.controller.blockedmenu

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import br.com.obnelia.batepapo.model.bean.room.BlockedMessage

abstract class AbstractBlockedMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindData(blockedMessage: BlockedMessage)
}
