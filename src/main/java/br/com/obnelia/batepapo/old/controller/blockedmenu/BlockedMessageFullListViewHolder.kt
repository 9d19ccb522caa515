/*
 * Holder for the full-list row; binding ignores the item, so the row shows only its inflated
 * layout.
 */
package br.com.obnelia.batepapo.old.controller.blockedmenu

import android.view.View

import br.com.obnelia.batepapo.model.bean.room.BlockedMessage

class BlockedMessageFullListViewHolder(itemView: View) : AbstractBlockedMessageViewHolder(itemView) {

    override fun bindData(blockedMessage: BlockedMessage) {
        // dummy view
    }
}
