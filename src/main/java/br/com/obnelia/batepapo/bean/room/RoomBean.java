/*
 * Keeps the client-side state of one conversation room: its id, connection status, send token,
 * token and node data, the local user, the user list, the received messages, highlight colours and
 * legal-banner counters. The user, message and highlight lists are each created lazily and guarded
 * by their own lock object. Their getters hand out copies or read-only views, so callers can
 * iterate while other threads add or remove entries. The static parse turns a server JSON object
 * into a user list without duplicate nicks, and RoomTokenBean.parse reuses it. Two rooms are equal
 * when their send tokens are equal.
 */
package br.com.obnelia.batepapo.bean.room;

import android.util.Log;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.controller.room.SortByNick;
import br.com.obnelia.batepapo.model.business.InvalidParamException;
import br.com.obnelia.batepapo.model.business.room.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomBean extends BaseBean {

    private static final String TAG = RoomBean.class.getSimpleName();

    private static final long serialVersionUID = 1L;

    /**
     * Key of the JSON array that parse reads the users from.
     */
    private static final String FIELD_USER_LIST = "userList";
    private static final String FIELD_SEND_TOKEN = "sendToken";

    /**
     * Conversation Room Id//pojo
     */
    private String mRoomId = null;
    /**
     * Conversation Room Status
     */
    private RoomConnectionStatus mStatus = RoomConnectionStatus.CONNECTING;
    /**
     * Is a unique identifier for the user's connection to this room//pojotransient
     */
    private String mSendToken = null; // room user identifier
    /**
     * These three legal-banner ints are read and written directly, without any lock. Callers
     * decide what they mean and keep them in step; the message-list size is stepped up, stepped
     * down or reset to zero through the methods below.
     */
    private int mLegalBannerCount = 0;
    private int mLegalBannerMessageListSize = 0;
    private int mLegalBannerEndPosition = 0;
    /**
     * Data received through the Api call
     */
    private RoomBeanInterface mRoomNodeBean = null;
    /**
     * Data about the current conversation room this user is on
     */
    private RoomTokenBean mRoomTokenBean = null;
    /**
     * Informações do usuário local que estão na conversa. //pojo
     */
    private LocalUserBean mLocalUserBean = null; // The local user data and permissions

    // highlight
    private List<HighlightBean> mHighlightColorList = null;
    /**
     * Stored and returned exactly as given; this class does not check it against the size of the
     * highlight list.
     */
    private int mLastHighlight;

    /**
     * Is the current user talking to the other users
     */
    // !!!!!!!!!!!!! THIS IS NOT EXACTLY THE CASE BECAUSE THE USER COULD BE TALKING TO NOBODY !!!!!!!!!!!!
    private boolean mTalkingToEverybody = true; // talking to everybody or has a reciever//pojo
    private boolean mTalkingPrivately = false;  // The message being type to the reciever is private or public//pojo

    /**
     * Both lists stay null until the first add or get creates them, so the clear and remove
     * methods simply do nothing before that.
     */
    private List<RoomUserBean> mUsers;
    private List<IncomingMessageBean> mMessages;
    private int mUnreadUserMessages = 0;
    /**
     * Separate locks let user, message and highlight updates proceed without blocking each other.
     * Each list is only touched inside its own lock.
     */
    private final Object mUsersLock = new Object();
    private final Object mMessagesLock = new Object();
    private final Object mHighlightColorLock = new Object();

    public RoomBean() {

    }

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public RoomConnectionStatus getStatus() {
        return mStatus;
    }

    public void setStatus(RoomConnectionStatus status) {
        this.mStatus = status;
    }

    public String getSendToken() {
        return mSendToken;
    }

    public void setSendToken(String sendToken) {
        this.mSendToken = sendToken;
    }

    public RoomBeanInterface getRoomNodeBean() {
        return mRoomNodeBean;
    }

    public void setRoomNodeBean(RoomBeanInterface roomNodeBean) {
        this.mRoomNodeBean = roomNodeBean;
    }

    public RoomTokenBean getRoomTokenBean() {
        return mRoomTokenBean;
    }

    public void setRoomTokenBean(RoomTokenBean roomTokenBean) {
        this.mRoomTokenBean = roomTokenBean;
    }

    public LocalUserBean getLocalUserBean() {
        return mLocalUserBean;
    }

    public void setLocalUserBean(LocalUserBean localUserBean) {
        this.mLocalUserBean = localUserBean;
    }


    /**
     * Builds the highlight list on the first call and caches it. The returned list is a read-only
     * view of the cached list, not a copy, so callers cannot add or remove colours through it.
     */
    public List<HighlightBean> getHighlights() {
        synchronized (mHighlightColorLock) {
            if (this.mHighlightColorList == null) {
                this.mHighlightColorList = e.initializeHighlights();
            }
            return Collections.unmodifiableList(this.mHighlightColorList);
        }
    }

    public void setLastHighlight(int lastHighlight) {
        this.mLastHighlight = lastHighlight;
    }

    public int getLastHighlight() {
        return this.mLastHighlight;
    }


    public boolean isTalkingToEverybody() {
        return mTalkingToEverybody;
    }

    public void setTalkingToEverybody(boolean talkingToEverybody) {
        mTalkingToEverybody = talkingToEverybody;
    }

    public boolean isTalkingPrivately() {
        return mTalkingPrivately;
    }

    public void setTalkingPrivately(boolean talkingPrivately) {
        mTalkingPrivately = talkingPrivately;
    }

    /**
     * Adiciona um usuário à lista de usuários caso ainda não esteja nela.
     */
    public void addUser(RoomUserBean user) {
        synchronized (mUsersLock) {
            if (mUsers == null)
                mUsers = new ArrayList<RoomUserBean>();
            // Duplicates are judged by RoomUserBean.equals, which compares nicks only. A second
            // user with the same nick but a different colour or icon is therefore ignored, and the
            // first one is kept.
            if (user != null && !mUsers.contains(user))
                mUsers.add(user);
        }
    }

    /**
     * Merges the given users in their list order, skipping any whose nick is already present. A
     * null argument still creates the empty list.
     */
    public void addUserList(List<RoomUserBean> users) {
        synchronized (mUsersLock) {
            if (mUsers == null)
                mUsers = new ArrayList<RoomUserBean>();
            if (users != null) {
                for (RoomUserBean user : users)
                    if (!mUsers.contains(user))
                        mUsers.add(user);
            }
        }
    }

    /**
     * Sorts the stored list in place with SortByNick. Copies already returned by getUsers keep
     * their old order.
     */
    public void sortUserList() {
        synchronized (mUsersLock) {
            if (mUsers != null)
                Collections.sort(mUsers, new SortByNick());
        }
    }

    public void clearUsers() {
        synchronized (mUsersLock) {
            if (mUsers != null)
                mUsers.clear();
        }
    }

    /**
     * Removes by nick by building a throwaway bean that holds only the nick; it matches because
     * equality is by nick. Removing a nick that is absent leaves the list unchanged.
     */
    public void removeUser(String nick) {
        synchronized (mUsersLock) {
            if (mUsers != null) {
                RoomUserBean user = new RoomUserBean();
                user.setNick(nick);
                mUsers.remove(user);
            }
        }
    }

    public void removeUser(RoomUserBean user) {
        synchronized (mUsersLock) {
            if (mUsers != null) {
                mUsers.remove(user);
            }
        }
    }

    /**
     * Returns a copy, like getMessages, so callers can iterate while users are added or removed
     * on other threads.
     */
    public List<RoomUserBean> getUsers() {
        synchronized (mUsersLock) {
            if (mUsers == null)
                mUsers = new ArrayList<RoomUserBean>();
            return new ArrayList<RoomUserBean>(mUsers);
        }
    }

    /**
     * Uses the same nick-only probe as removeUser but returns the stored instance, not the probe,
     * so changes to the result affect the list entry. Returns null when the nick is unknown or the
     * list was never created.
     */
    public RoomUserBean getUser(String nick) {
        synchronized (mUsersLock) {
            if (mUsers != null) {
                RoomUserBean user = new RoomUserBean();
                user.setNick(nick);
                int index = mUsers.indexOf(user);
                if (index >= 0)
                    return mUsers.get(index);
            }
            return null;
        }
    }

    /**
     * Messages are appended in arrival order with no duplicate check, unlike users.
     */
    public void addMessage(IncomingMessageBean message) {
        synchronized (mMessagesLock) {
            if (mMessages == null)
                mMessages = new ArrayList<IncomingMessageBean>();
            mMessages.add(message);
        }
    }

    public void clearMessages() {
        synchronized (mMessagesLock) {
            if (mMessages != null)
                mMessages.clear();
        }
    }

    /**
     * Returns a snapshot copy, so messages added later do not show up in a list already handed
     * out.
     */
    public List<IncomingMessageBean> getMessages() {
        synchronized (mMessagesLock) {
            if (mMessages == null)
                mMessages = new ArrayList<IncomingMessageBean>();
            return new ArrayList<IncomingMessageBean>(mMessages);
        }
    }

    public int getLegalBannerCount() {
        return mLegalBannerCount;
    }

    public void incrementLegalBannerCount() {
        mLegalBannerCount++;
    }

    public int getLegalBannerMessageListSize() {
        return mLegalBannerMessageListSize;
    }

    public void incrementLegalBannerMessageListSize() {
        mLegalBannerMessageListSize++;
    }

    public void decreaseLegalBannerMessageListSize() {
        mLegalBannerMessageListSize--;
    }

    public void resetLegalBannerMessageListSize() {
        mLegalBannerMessageListSize = 0;
    }

    public void setLegalBannerEndPosition(int messageEndPosition) {
        mLegalBannerEndPosition = messageEndPosition;
    }

    public int getLegalBannerEndPosition() {
        return mLegalBannerEndPosition;
    }

    public int getUnreadUserMessages() {
        return mUnreadUserMessages;
    }

    public void setUnreadUserMessages(int unreadUserMessages) {
        mUnreadUserMessages = unreadUserMessages;
    }

    /**
     * Remove mensagens da lista.
     */
    public void removeMessage(IncomingMessageBean message) {
        synchronized (mMessagesLock) {
            if (mMessages != null)
                mMessages.remove(message);
        }
    }

    /**
     * Transforma um objecto JSON em uma lista de usuários
     *
     * @throws InvalidParamException if the json object is null
     */
    public static List<RoomUserBean> parse(final JSONObject object) throws InvalidParamException {

        // A null object is rejected before anything else is read.
        if (object == null) {
            throw new InvalidParamException("json object is null");
        }

        List<RoomUserBean> users = new ArrayList<RoomUserBean>();

        // optJSONArray yields null when the key is missing or is not an array. That leaves the
        // result empty rather than failing.
        JSONArray array = object.optJSONArray(FIELD_USER_LIST);
        RoomUserBean user;
        JSONObject item;

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {

                try {
                    item = array.optJSONObject(i);
                    user = RoomUserBean.parse(item);
                    // A nick that appears more than once in the same array is kept only once, and
                    // the first entry wins.
                    if (user != null && !users.contains(user))
                        users.add(user);
                } catch (ParseException e) {
                    // A ParseException from one item, such as an entry with no nick, is logged and
                    // only that item is skipped. For example, three entries with the second one
                    // invalid give a two-user list.
                    Log.e(TAG, "Error on parsing room user item[" + i + "] ", e);
                    // do nothing allow the user to continue
                }
            }
        }
        return users;

    }

    /**
     * Connection life cycle of the room; a new RoomBean starts as CONNECTING.
     */
    public enum RoomConnectionStatus {
        CONNECTING,
        CONNECTED,
        CLOSED,
        DISCONNECTED,
        CLOSING
    }

    // ==== EQUALS - HASHCODE ====

    @Override
    public int hashCode() {
        // Hashes the send token only, so it agrees with equals. A bean with no token hashes to 31;
        // two fresh RoomBeans share that hash and are also equal.
        return 31 + (this.mSendToken != null ? this.mSendToken.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            // Only an object of exactly the same class reaches this point, because of the getClass
            // comparison. An instance of a subclass therefore never equals a plain RoomBean, even
            // with the same token.
            RoomBean other = (RoomBean) obj;
            return this.mSendToken == null ? other.mSendToken == null : this.mSendToken.equals(other.mSendToken);
        } else {
            return false;
        }
    }


}
