/*
 * Declares the operations for storing, capping, reading, removing and clearing the user's blocked
 * messages, as implemented by BlockMessageModel.
 */
package br.com.obnelia.batepapo.model.business.message

import br.com.obnelia.batepapo.model.bean.room.BlockedMessage

interface BlockMessageModelContract {

    fun addMessageToBlockedList(blockedMessage: BlockedMessage)

    fun clearBlockedMessageList()

    fun discardLeastUsedMessage()

    fun getBlockedMessageList() : List<BlockedMessage>

    fun hasReachedLimit(): Boolean

    fun removeMessage(message: String): Boolean

    fun saveBlockedMessageList(blockedMessageList: List<BlockedMessage>)
}
