package br.com.obnelia.batepapo.model.business.bpm

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper
import br.com.obnelia.batepapo.bean.room.bpm.Room

/**
 *
 * Holds the private chat room and its messages
 * Used when the user clicks to send a message
 *
 */

class ChatModel : ViewModel() {

    var mBpmRoom: Room? = null

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    // First messages loaded into bpm
    var initialMessages: MutableLiveData<ChatItem> = MutableLiveData()

    /**
     *
     * All incoming messages
     *
     */
    var messagesLiveData: MutableLiveData<ChatMessage> = MutableLiveData()

    companion object {
        private var TAG = "ChatModel"
    }

    /*
     * Save into memory data from bdp and start loading the first messages info
     *
     * @param bpmRoom bpm Informations from Room
     * @param listener Fragment listener
     */
    fun init(bpmRoom: Room, listener: BpmListener) {

        // The room is stored before connecting so that sendMessage has a room to send to; until
        // then sendMessage does nothing.
        this.mBpmRoom = bpmRoom
        //Start connection with socket
        BpmManager.initAndConnectSocket(bpmRoom, listener)

    }

    fun pause() {
    }

    fun resume() {
    }

    fun stop() {
    }

    fun destroy() {

        removeListener()
    }

    /*
        Builds the first items shown in the chat adapter
     */
    fun initialValuesAdapter(bpmRoom: Room, timestampFinal: Long?): MutableList<ChatMessage> {

        var list: MutableList<ChatItem>

        // Start with waiting invitation alert
        when (bpmRoom.userType) {

            UserType.HOST -> {

                // Host order: use rules, then waiting for otherNick, then a timer counting to
                // timestampFinal, which may be null.
                list = mutableListOf(
                    ChatItem(
                        itemType = ItemType.ITEM_USE_RULES
                    ),
                    ChatItem(
                        itemType = ItemType.ITEM_INVITATION_WAITING,
                        user = bpmRoom.otherNick
                    ),
                    ChatItem(
                        itemType = ItemType.ITEM_INVITATION_TIMER,
                        timestamp = timestampFinal
                    )
                )
            }
            // A guest has already accepted, so there is no waiting item and no timer.
            UserType.GUEST -> {

                list = mutableListOf(
                    ChatItem(
                        itemType = ItemType.ITEM_USE_RULES
                    ),
                    ChatItem(
                        itemType = ItemType.ITEM_INVITATION_ACCEPTED
                    )
                )
            }
            else -> {
                // Any user type other than HOST or GUEST gets the same items as a host.
                list = mutableListOf(
                    ChatItem(
                        itemType = ItemType.ITEM_USE_RULES
                    ),
                    ChatItem(
                        itemType = ItemType.ITEM_INVITATION_WAITING,
                        user = bpmRoom.otherNick
                    ),
                    ChatItem(
                        itemType = ItemType.ITEM_INVITATION_TIMER,
                        timestamp = timestampFinal
                    )
                )
            }

        }

        // Copies into a new list typed by ChatMessage, because a MutableList of ChatItem cannot be
        // returned as a MutableList of ChatMessage.
        return list.toMutableList()
    }

    fun initialInviteAccepted(otherNick: String?): MutableList<ChatMessage> {
        // Same start as the host list, but the timer is replaced by the accepted item.
        val list = mutableListOf<ChatMessage>(
            ChatItem(
                itemType = ItemType.ITEM_USE_RULES
            ),
            ChatItem(
                itemType = ItemType.ITEM_INVITATION_WAITING,
                user = otherNick
            ), ChatItem(
                itemType = ItemType.ITEM_INVITATION_ACCEPTED
            )
        )

        return list
    }

    /**
     *
     * Send message to other user
     *
     * @param msg text message
     *
     */
    fun sendMessage(msg: String) {

        // When no room has been set through init, the message is dropped.
        if (mBpmRoom != null) {
            BpmManager.sendMessage(msg, mBpmRoom!!)
        }
    }

    // =============================================================
    // Listeners
    // =============================================================

    private fun removeListener() {
    }
}
