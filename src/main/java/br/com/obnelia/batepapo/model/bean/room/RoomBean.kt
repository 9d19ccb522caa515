/*
 * Holds the live state of one chat room: connection status, messages, blocked messages, users,
 * highlight colors and banner counters. Each of the four collections has its own lock object, and
 * every add, remove and clear takes that lock. The users and highlights getters return read-only
 * views of the live lists, while messages and blockedMessages return copied snapshots. The user
 * and highlight lists start null and are created on first use under their locks. Equality and hash
 * code depend only on sendToken, and the banner counters are plain ints changed without a lock.
 */
package br.com.obnelia.batepapo.model.bean.room

import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean
import br.com.obnelia.batepapo.old.controller.room.SortByNick
import br.com.obnelia.batepapo.old.model.business.room.HighlightManager
import br.com.obnelia.old.batepapo.bean.room.HighlightBean
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean

import com.fasterxml.jackson.annotation.JsonIgnore

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

class RoomBean : Serializable {

    var legalBannerEndPosition = 0

    var status: RoomConnectionStatus = RoomConnectionStatus.CONNECTING

    /**
     * Starts with one ads banner entry, so a new room already has one message. clearMessages
     * removes this banner too.
     */
    var mMessages: MutableList<ChatMessageBean> = mutableListOf(ChatMessageBean.createAdsBanner())
    var mUsers: MutableList<RoomUserBean>? = null
    var mBlockedMessages: MutableList<BlockedMessage> = ArrayList()
    var mHighlightColorList: List<HighlightBean>? = null

    var localUserBean: LocalUserBean? = null
    var roomId: String? = null
    var sendToken: String? = null
    var isTalkingToEverybody = true

    var legalBannerCount: Int = 0
        private set
    var legalBannerMessageListSize: Int = 0
        private set
    var lastHighlight: Int = 0

    var roomNodeBean: NodeBean? = null
    var roomTokenBean: BaseJoinRoomBean? = null

    var unreadUserMessages: Int = 0
    var isTalkingPrivately: Boolean = false

    /**
     * Separate locks mean adding a message never waits on a thread that is sorting or changing
     * users.
     */
    private val mUsersLock = Any()
    private val mMessagesLock = Any()
    private val mBlockedMessagesLock = Any()
    private val mHighlightColorLock = Any()

    // Lazily initializes the highlight colors and returns a read-only view of them
    @JsonIgnore
    var highlights: List<HighlightBean> = emptyList()
        get() {
            // The declared backing value is not used. The list comes from
            // HighlightManager.initializeHighlights() on the first read and is reused after that.
            var returningValue: List<HighlightBean>
            synchronized(mHighlightColorLock) {
                if (this.mHighlightColorList == null) {
                    this.mHighlightColorList = HighlightManager.initializeHighlights()
                }
                returningValue = Collections.unmodifiableList(this.mHighlightColorList)
            }

            return returningValue
        }

    @JsonIgnore
    var users: List<RoomUserBean> = emptyList()
        get() {
            // Returns a view rather than a copy, so later adds, removals and sorts in mUsers show
            // through it.
            var returningValue: List<RoomUserBean>

            synchronized(mUsersLock) {
                if (this.mUsers == null) {
                    this.mUsers = ArrayList()
                }
                returningValue = Collections.unmodifiableList(this.mUsers)
            }

            return returningValue
        }

    // Returns a snapshot copy of the current messages
    @JsonIgnore
    var messages: List<ChatMessageBean> = emptyList()
        get() {
            synchronized(mMessagesLock) {
                // A copy, so callers can iterate it while other threads add or remove messages.
                return ArrayList(mMessages)
            }
        }

    // Returns a snapshot copy of the current blocked messages
    @JsonIgnore
    var blockedMessages: List<BlockedMessage> = emptyList()
        get() {
            synchronized(mBlockedMessagesLock) {
                return ArrayList(mBlockedMessages)
            }
        }

    enum class RoomConnectionStatus {
        CONNECTING,
        CONNECTED,
        CLOSED,
        DISCONNECTED,
        CLOSING
    }

    /**
     * These counters take no lock and have no bounds check.
     */
    fun incrementLegalBannerCount() {
        this.legalBannerCount++
    }

    fun incrementLegalBannerMessageListSize() {
        this.legalBannerMessageListSize++
    }

    fun decreaseLegalBannerMessageListSize() {
        this.legalBannerMessageListSize--
    }

    fun resetLegalBannerMessageListSize() {
        this.legalBannerMessageListSize = 0
    }

    fun addBlockedMessage(message: BlockedMessage) {
        synchronized(mBlockedMessagesLock) {
            this.mBlockedMessages.add(message)
        }
    }

    fun addBlockedMessageList(messageList: List<BlockedMessage>) {
        synchronized(mBlockedMessagesLock) {
            this.mBlockedMessages.addAll(messageList)
        }
    }

    fun addMessage(message: ChatMessageBean) {
        synchronized(mMessagesLock) {
            this.mMessages.add(message)
        }
    }

    /**
     * A null user is ignored. The user is skipped if an equal user or one with the same nick is
     * already present. localUserBean must be set first, or the !! throws. For example, with local
     * nick "ana", adding "ana" sets itsMe to true.
     */
    fun addUser(user: RoomUserBean?) {
        synchronized(mUsersLock) {
            if (this.mUsers == null) {
                this.mUsers = ArrayList()
            }
            user?.let {
                if (!this.mUsers!!.contains(user)) {
                    // Only add when no user with the same nick is present
                    if (this.mUsers!!.firstOrNull { it.nick == user.nick } == null) {
                        user.itsMe = user.nick == this.localUserBean!!.nick
                        this.mUsers!!.add(user)
                    }
                }
            }
        }
    }

    /**
     * Unlike addUser, this checks only contains and not the nick. Two unequal entries with the
     * same nick can therefore both be added. A null list just creates the empty list.
     */
    fun addUserList(userList: List<RoomUserBean>?) {
        synchronized(mUsersLock) {
            if (this.mUsers == null) {
                this.mUsers = ArrayList()
            }

            userList?.let {
                for (roomUserBean in userList) {
                    if (!this.mUsers!!.contains(roomUserBean)) {
                        roomUserBean.itsMe = roomUserBean.nick == this.localUserBean!!.nick
                        this.mUsers!!.add(roomUserBean)
                    }
                }
            }
        }
    }

    fun clearBlockedMessages() {
        synchronized(mBlockedMessagesLock) {
            this.mBlockedMessages.clear()
        }
    }

    fun clearMessages() {
        synchronized(mMessagesLock) {
            this.mMessages.clear()
        }
    }

    /**
     * Leaves mUsers null if it was never created; the users getter creates it later.
     */
    fun clearUsers() {
        synchronized(mUsersLock) {
            this.mUsers?.clear()
        }
    }

    /**
     * Beans are equal when they have the same class and equal sendToken values, and two null
     * tokens count as equal. Tokens "a" and "a" are equal, while null and "a" are not.
     */
    override fun equals(other: Any?): Boolean {
        var isEqual: Boolean
        if (this === other) {
            isEqual = true
        } else {
            isEqual = false

            other?.let {
                if (RoomBean::class.java == other.javaClass) {
                    val otherRoomBean = other as RoomBean

                    sendToken?.let {
                        isEqual = sendToken == otherRoomBean.sendToken
                    } ?: run {
                        if (otherRoomBean.sendToken == null) {
                            isEqual = true
                        }
                    }
                }
            }
        }

        return isEqual
    }

    /**
     * The null check happens before the lock is taken. Returns the first user whose nick matches,
     * or null; a null nick matches a user whose nick is null.
     */
    fun getUser(nick: String?): RoomUserBean? {
        var returningUser: RoomUserBean? = null

        this.mUsers?.let {
            synchronized(mUsersLock) {
                for (user in this.mUsers!!) {
                    if (user.nick == nick) {
                        returningUser = user
                        break
                    }
                }
            }
        }

        return returningUser
    }

    override fun hashCode(): Int {
        val prime = 31
        var result = 1

        // Matches equals: a null token gives 31*1+0 = 31, so all beans with no token share one
        // hash.
        result = prime * result + if (sendToken == null) 0 else sendToken!!.hashCode()

        return result
    }

    fun removeMessage(incomingMessageBean: ChatMessageBean) {
        synchronized(mMessagesLock) {
            this.mMessages.remove(incomingMessageBean)
        }
    }

    /**
     * Removes only the first user with this nick; a nick that is not present changes nothing.
     */
    fun removeUser(nick: String) {
        synchronized(mUsersLock) {
            this.mUsers?.let {
                val userToRemove = this.mUsers!!.firstOrNull { it.nick == nick }
                userToRemove?.let {
                    this.mUsers!!.remove(userToRemove)
                }
            }
        }
    }

    /**
     * Reorders the list with the SortByNick comparator. Because the users getter returns a view,
     * readers see the new order.
     */
    fun sortUserList() {
        synchronized(mUsersLock) {
            Collections.sort(this.mUsers, SortByNick())
        }
    }

    /**
     * Removes by equals rather than by nick, unlike the nick-based overload above.
     */
    fun removeUser(user: RoomUserBean) {
        synchronized(mUsersLock) {
            this.mUsers?.remove(user)
        }
    }

    companion object {
        private val TAG = RoomBean::class.java.simpleName
    }
}
