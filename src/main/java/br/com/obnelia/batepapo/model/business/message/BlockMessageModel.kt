/*
 * Keeps the user's blocked messages in three places: a JSON string in UserSharedPersistence, the
 * shared list in AppSingleton, and each ChatManager room's own list. Writes serialize with the
 * Jackson mapper and then replace the AppSingleton list's contents. getBlockedMessageList reads
 * back from persistence. Blocking, unblocking and hitting the remote-config cap each send a
 * metrics track.
 */
package br.com.obnelia.batepapo.model.business.message

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage
import br.com.obnelia.batepapo.model.business.metrics.tracks.blockmessage.BlockMessageActionTrack
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.old.batepapo.model.persistence.UserSharedPersistence
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

class BlockMessageModel(
    private val persistence: UserSharedPersistence,
    private val mapper: ObjectMapper) : BlockMessageModelContract {

    /**
     * Drops the lowest-count entry among the first 10. For counts [4, 1, 9, 1], index 1 is
     * removed, since minByOrNull keeps the first minimum. An empty list removes nothing.
     */
    private fun discardLeastUsedMessage(list: MutableList<BlockedMessage>) {
        UOLMetricsTrackerManager.getInstance().sendTrack(
            BlockMessageActionTrack(BlockMessageActionTrack.ACTION_FULL_LIST)
        )

        val leastUsedMessage = list.withIndex()
            .filter { it.index < 10 } // Primeiras 10 mensagens da lista
            .minByOrNull { it.value.count }?.value // A de menor uso

        leastUsedMessage?.let { list.remove(it) }
    }

    override fun discardLeastUsedMessage() {
    }

    override fun addMessageToBlockedList(blockedMessage: BlockedMessage) {
        UOLMetricsTrackerManager.getInstance().sendTrack(
            BlockMessageActionTrack(BlockMessageActionTrack.ACTION_BLOCK_MESSAGE)
        )

        // Works on a copy, so the shared list is only replaced after persisting.
        val list : MutableList<BlockedMessage> = mutableListOf()
        list.addAll(AppSingleton.getInstance().blockMessageList)

        // Duplicates are matched ignoring case and are dropped without writing anything.
        if (!list.any{ it.message.equals(blockedMessage.message, ignoreCase = true)}) {
            // The limit is checked against the size before adding. With a limit of 20 and 20
            // stored, one entry is discarded and the list stays at 20.
            if (hasReachedLimit()) {
                discardLeastUsedMessage(list)
            }
            list.add(blockedMessage)
            persistence.blockedMessageList = mapper.writeValueAsString(list)
            AppSingleton.getInstance().blockMessageList.clear()
            AppSingleton.getInstance().blockMessageList.addAll(list)
        }
    }

    override fun clearBlockedMessageList() {
        // Clears every room as well as the stored and shared lists, whereas adding leaves rooms
        // untouched.
        ChatManager.getInstance().rooms.forEach {
            it.clearBlockedMessages()
        }
        persistence.blockedMessageList = mapper.writeValueAsString(mutableListOf<BlockedMessage>())
        AppSingleton.getInstance().blockMessageList.clear()
    }

    override fun getBlockedMessageList(): List<BlockedMessage> {
        // Null or unparsable stored JSON yields an empty list instead of an exception.
        persistence.blockedMessageList?.apply {
            try {
                return mapper.readValue(this, object : TypeReference<List<BlockedMessage>>() {})
            } catch (ex: Exception) {
                return mutableListOf()
            }
        }
        return mutableListOf()
    }

    override fun hasReachedLimit(): Boolean {
        return AppSingleton.getInstance().blockMessageList.size >=
                AppSingleton.getInstance().remoteConfigBean.blockedMessageCount
    }

    override fun removeMessage(message: String): Boolean {
        UOLMetricsTrackerManager.getInstance().sendTrack(
            BlockMessageActionTrack(BlockMessageActionTrack.ACTION_UNBLOCK_MESSAGE)
        )

        // Reads the persisted list, not the AppSingleton copy. Matching ignores case, so "Hi" also
        // removes "hi".
        val messageList = getBlockedMessageList()

        val newList = messageList.filter {
            !it.message.equals(message, ignoreCase = true)
        }
        saveBlockedMessageList(newList)

        // Each room's list is rebuilt by clearing it and re-adding the filtered entries.
        ChatManager.getInstance().rooms.forEach { room ->
            val roomMessageList = room.blockedMessages

            val filtered = roomMessageList.filter {
                !it.message.equals(message, ignoreCase = true)
            }
            room.clearBlockedMessages()
            room.addBlockedMessageList(filtered)
        }
        return  true
    }

    /**
     * Persists first, then refills the same AppSingleton list instance, so anyone holding that
     * list sees the change.
     */
    override fun saveBlockedMessageList(blockedMessageList: List<BlockedMessage>) {
        persistence.blockedMessageList = mapper.writeValueAsString(blockedMessageList)
        AppSingleton.getInstance().blockMessageList.clear()
        AppSingleton.getInstance().blockMessageList.addAll(blockedMessageList)
    }
}
