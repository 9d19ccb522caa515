package br.com.obnelia.batepapo.old.model.business.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import br.com.obnelia.batepapo.AppSingleton;
import br.com.obnelia.batepapo.model.bean.bpm.BPMRoomState;
import br.com.obnelia.batepapo.model.bean.bpm.JwtRoom;
import br.com.obnelia.batepapo.model.bean.bpm.Room;
import br.com.obnelia.batepapo.model.bean.denounce.DenounceMessageDataBean;
import br.com.obnelia.batepapo.model.bean.node.NodeBean;
import br.com.obnelia.batepapo.model.bean.room.BaseJoinRoomBean;
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage;
import br.com.obnelia.batepapo.model.bean.room.RoomBean;
import br.com.obnelia.batepapo.model.bean.room.message.BPMInvitationViewState;
import br.com.obnelia.batepapo.model.bean.room.message.ChatMessageBean;
import br.com.obnelia.batepapo.model.bean.room.message.MessageType;
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean;
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager;
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMUserType;
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract;
import br.com.obnelia.batepapo.model.business.room.ChatRoomMessageType;
import br.com.obnelia.batepapo.model.business.room.MaxRoomsException;
import br.com.obnelia.batepapo.model.business.subscriber.SubscriberIntentService;
import br.com.obnelia.old.batepapo.bean.user.LocalUserBean;
import br.com.obnelia.batepapo.model.business.room.MaxUsersLockedException;
import br.com.obnelia.old.batepapo.model.business.bpm.BPMConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Registry of the open rooms. It keeps one RoomBean per room id, binds the ChatService that holds
 * the rooms' websockets, and turns the service's messages into room state.
 */
public final class ChatManager {

    public static final String EXTRA_MESSENGER = "br.com.obnelia.batepapo.model.business.room.EXTRA_MESSENGER";
    public static final String EXTRA_ROOM_ID = "br.com.obnelia.batepapo.model.business.room.EXTRA_ROOM_ID";
    private static final String EXTRA_MESSAGE_CONTENT_BEAN = "br.com.obnelia.batepapo.model.business.room.EXTRA_MESSAGE_CONTENT_BEAN";

    /**
     * The extra that names a private room in the BPM broadcasts (BPMConstants.extraRoom).
     */
    private static final String EXTRA_BPM_ROOM = "br.com.obnelia.batepapo.bpm.EXTRA_ROOM";

    private static ChatManager sInstance;

    private final Map<String, RoomBean> mRooms = new LinkedHashMap<>();
    private final Object mRoomsLock = new Object();

    /**
     * Rooms waiting for the service to be bound before they can connect.
     */
    private final List<RoomBean> mPendingConnections = new ArrayList<>();

    private WeakReference<Context> mContext;
    private ChatService mBoundService;
    private boolean mInitialized;

    private BlockMessageModelContract mBlockMessageModel;
    private String mLastRoom;
    private String mActiveRoomId;
    private DenounceMessageDataBean mMessageMarkedToDenounce;

    private ChatManager() {
    }

    public static synchronized ChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new ChatManager();
        }
        return sInstance;
    }

    /**
     * Binds the chat service; rooms registered before it is bound connect once it is.
     */
    public void initialize(Context context) {
        mContext = new WeakReference<>(context.getApplicationContext());
        Intent intent = new Intent(context, ChatService.class);
        intent.putExtra(EXTRA_MESSENGER, new Messenger(new ChatHandler()));
        context.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public BlockMessageModelContract getBlockMessageModel() {
        return mBlockMessageModel;
    }

    public void setBlockMessageModel(BlockMessageModelContract blockMessageModel) {
        mBlockMessageModel = blockMessageModel;
    }

    public String getLastRoom() {
        return mLastRoom;
    }

    public void setLastRoom(String roomId) {
        mLastRoom = roomId;
    }

    /**
     * The room the user is looking at, set while its screen is open.
     */
    public String getActiveRoomId() {
        return mActiveRoomId;
    }

    public void setActiveRoomId(String roomId) {
        mActiveRoomId = roomId;
    }

    /**
     * A copy of the open rooms, in the order they were opened.
     */
    public List<RoomBean> getRooms() {
        synchronized (mRoomsLock) {
            return new ArrayList<>(mRooms.values());
        }
    }

    /**
     * Registers rooms restored from a saved session; rooms without an id are skipped.
     */
    public void addRooms(List<RoomBean> rooms) {
        synchronized (mRoomsLock) {
            for (RoomBean room : rooms) {
                if (room.getRoomId() != null) {
                    mRooms.put(room.getRoomId(), room);
                }
            }
        }
    }

    /**
     * Opens the websocket of each room that has a join token.
     */
    public void connectToRooms(List<RoomBean> rooms) {
        for (RoomBean room : rooms) {
            connect(room);
        }
    }

    /**
     * Whether the remote config's room limit leaves room for one more.
     */
    public boolean canJoinMoreRooms() {
        synchronized (mRoomsLock) {
            return mRooms.size() < AppSingleton.Companion.getInstance().getRemoteConfigBean().getRooms().getMax();
        }
    }

    /**
     * Registers the room joined by user with the token the join returned and connects to it.
     *
     * @return the room id.
     */
    public String joinRoom(NodeBean room, LocalUserBean user, BaseJoinRoomBean joinRoomBean) throws MaxRoomsException {
        String roomId = room.getNodeID();
        RoomBean roomBean;

        synchronized (mRoomsLock) {
            roomBean = mRooms.get(roomId);
            if (roomBean == null) {
                if (!canJoinMoreRooms()) {
                    throw new MaxRoomsException("Máximo de " + AppSingleton.Companion.getInstance().getRemoteConfigBean().getRooms().getMax() + " salas atingido");
                }
                roomBean = new RoomBean();
                roomBean.setRoomId(roomId);
                mRooms.put(roomId, roomBean);
            }
        }

        roomBean.setRoomNodeBean(room);
        roomBean.setLocalUserBean(user);
        roomBean.setRoomTokenBean(joinRoomBean);
        roomBean.setSendToken(joinRoomBean.getRoomToken());
        roomBean.setStatus(RoomBean.RoomConnectionStatus.CONNECTING);
        if (joinRoomBean.getUserList() != null) {
            roomBean.clearUsers();
            roomBean.addUserList(joinRoomBean.getUserList());
        }

        connect(roomBean);
        mLastRoom = roomId;

        return roomId;
    }

    /**
     * The id of the open room for node room joined with user's nick, or null.
     */
    public String getRoomId(NodeBean room, LocalUserBean user) {
        if (room == null) {
            return null;
        }
        RoomBean roomBean = getRoomBean(room.getNodeID());
        if (roomBean == null) {
            return null;
        }
        LocalUserBean localUser = roomBean.getLocalUserBean();
        if (user != null && localUser != null && user.getNick() != null && !user.getNick().equals(localUser.getNick())) {
            return null;
        }
        return roomBean.getRoomId();
    }

    public RoomBean getRoomBean(String roomId) {
        if (roomId == null) {
            return null;
        }
        synchronized (mRoomsLock) {
            return mRooms.get(roomId);
        }
    }

    public NodeBean getRoomNodeBean(String roomId) {
        RoomBean roomBean = getRoomBean(roomId);
        return roomBean != null ? roomBean.getRoomNodeBean() : null;
    }

    public BaseJoinRoomBean getRoomTokenBean(String roomId) {
        RoomBean roomBean = getRoomBean(roomId);
        return roomBean != null ? roomBean.getRoomTokenBean() : null;
    }

    public LocalUserBean getMyUser(String roomId) {
        RoomBean roomBean = getRoomBean(roomId);
        return roomBean != null ? roomBean.getLocalUserBean() : null;
    }

    public String getSendToken(String roomId) {
        RoomBean roomBean = getRoomBean(roomId);
        return roomBean != null ? roomBean.getSendToken() : null;
    }

    public List<RoomUserBean> getRoomUserList(String roomId) {
        RoomBean roomBean = getRoomBean(roomId);
        return roomBean != null ? roomBean.getUsers() : Collections.<RoomUserBean>emptyList();
    }

    public List<ChatMessageBean> getMessageList(String roomId) {
        RoomBean roomBean = getRoomBean(roomId);
        return roomBean != null ? roomBean.getMessages() : Collections.<ChatMessageBean>emptyList();
    }

    public boolean getTalkingPrivatelyValue(String roomId) {
        RoomBean roomBean = getRoomBean(roomId);
        return roomBean != null && roomBean.isTalkingPrivately();
    }

    public void updateTalkingPrivatelyValue(String roomId, boolean value) {
        RoomBean roomBean = getRoomBean(roomId);
        if (roomBean != null) {
            roomBean.setTalkingPrivately(value);
        }
    }

    public boolean getTalkingToEverybodyValue(String roomId) {
        RoomBean roomBean = getRoomBean(roomId);
        return roomBean == null || roomBean.isTalkingToEverybody();
    }

    /**
     * Talking to everybody drops the selected user, so a message then has no recipient.
     */
    public void updateTalkingToEverybodyValue(String roomId, boolean value) {
        RoomBean roomBean = getRoomBean(roomId);
        if (roomBean != null) {
            roomBean.setTalkingToEverybody(value);
            if (value) {
                for (RoomUserBean user : roomBean.getUsers()) {
                    user.setSelected(false);
                }
            }
        }
    }

    /**
     * Unread messages over all open rooms.
     */
    public int getUnreadMessagesCount() {
        int count = 0;
        for (RoomBean roomBean : getRooms()) {
            count += roomBean.getUnreadUserMessages();
        }
        return count;
    }

    public void setAllMessagesRead(String roomId) {
        RoomBean roomBean = getRoomBean(roomId);
        if (roomBean != null) {
            roomBean.setUnreadUserMessages(0);
        }
    }

    /**
     * Asks the server to treat the user in roomId as a subscriber, now that the user logged in.
     */
    public void subscriberRoom(String roomId) {
        Context context = mContext != null ? mContext.get() : null;
        if (context != null && roomId != null) {
            context.startService(SubscriberIntentService.Companion.createIntentBP(context, roomId));
        }
    }

    /**
     * {@link #subscriberRoom(String)} for every open room.
     */
    public void subscriberAllRooms() {
        for (RoomBean roomBean : getRooms()) {
            subscriberRoom(roomBean.getRoomId());
        }
    }

    /**
     * Asks the server to treat the user in the private room bpmRoomName as a subscriber.
     */
    public void subscriberBPMRoom(String bpmRoomName) {
        Context context = mContext != null ? mContext.get() : null;
        if (context != null && bpmRoomName != null) {
            context.startService(SubscriberIntentService.Companion.createIntentBPM(context, bpmRoomName));
        }
    }

    /**
     * Runs update on the open rooms' subscriber state while no room is added or removed.
     */
    public void updateRoomsSubscriber(Function0<Unit> update) {
        synchronized (mRoomsLock) {
            update.invoke();
        }
    }

    /**
     * The room whose message list is on screen, or null when none is; its messages count as read.
     */
    public void updateMessageList(String roomId) {
        mActiveRoomId = roomId;
        if (roomId != null) {
            setAllMessagesRead(roomId);
        }
    }

    /**
     * Highlights nick in the room (or selects it when already highlighted) and talks to it.
     */
    public void setUserHighlight(String roomId, String nick) {
        RoomBean roomBean = getRoomBean(roomId);
        HighlightManager.verifyHighlight(roomBean, nick);
        HighlightManager.updateSelectedUserList(roomBean, nick);
    }

    public void removeUserHighlight(String roomId, String nick) {
        HighlightManager.removeUserHighlight(getRoomBean(roomId), nick);
    }

    /**
     * Locks nick's highlight.
     *
     * @throws MaxUsersLockedException when four users are locked already.
     */
    public void setUserLock(String roomId, String nick) throws MaxUsersLockedException {
        HighlightManager.setUserLock(roomId, nick, AppSingleton.Companion.getInstance().getAppContext());
    }

    public void updateUserLockingStatus(String roomId, String nick, boolean locked) {
        RoomBean roomBean = getRoomBean(roomId);
        RoomUserBean user = roomBean != null ? roomBean.getUser(nick) : null;
        if (user != null) {
            user.setLocked(locked);
        }
    }

    /**
     * The nick of the user selected to talk to in the room, or null.
     */
    public String getSelectedUser(String roomId) {
        for (RoomUserBean user : getRoomUserList(roomId)) {
            if (user.isSelected()) {
                return user.getNick();
            }
        }
        return null;
    }

    /**
     * Keeps message for the report screen, tagged with its room.
     */
    public void markMessageToDenounce(DenounceMessageDataBean message, String roomId) {
        message.setCurrentRoom(roomId);
        BaseJoinRoomBean token = getRoomTokenBean(roomId);
        if (token != null) {
            message.setCurrentRoomToken(token.getRoomToken());
        }
        mMessageMarkedToDenounce = message;
    }

    public DenounceMessageDataBean getMessageMarkedToDenounce() {
        return mMessageMarkedToDenounce;
    }

    public void clearMarkMessageToDenounce() {
        mMessageMarkedToDenounce = null;
    }

    /**
     * Refuses the invite to the private room roomName.
     *
     * @return the room, or null when signalling does not know it.
     */
    public Room cancelInviteBPM(String roomName) {
        Room room = SignalingManager.INSTANCE.ofRoom(roomName);
        if (room != null) {
            room.cancelTimer();
            room.setState(BPMRoomState.INVITE_CANCELED);
            SignalingManager.INSTANCE.sendQuit(room, false);
            sendBPMBroadcast("INTENT_BPM_INVITE_UPDATED", roomName);
        }
        return room;
    }

    /**
     * Marks the private room roomName closed and tells its screens.
     */
    public void closeBPMRoom(String roomName) {
        Room room = SignalingManager.INSTANCE.ofRoom(roomName);
        if (room != null) {
            room.cancelTimer();
            room.cancelTimerFreeUsage();
            room.setState(BPMRoomState.BPM_ROOM_CLOSED);
        }
        sendBPMBroadcast("INTENT_BPM_ROOM_QUIT", roomName);
    }

    public void updateBPMRoomConnection(Room room, boolean online) {
        room.setOnline(online);
        sendBPMBroadcast("INTENT_BPM_CONNECTION_UPDATED", room.getName());
    }

    private static void sendBPMBroadcast(String action, String roomName) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_BPM_ROOM, roomName);
        AppSingleton.Companion.getInstance().getAppContext().sendBroadcast(intent);
    }

    /**
     * Sends text through the room's websocket.
     */
    public void sendMessageToRoom(String text, String roomId) {
        if (mBoundService != null) {
            mBoundService.sendMessage(text, roomId);
        }
    }

    /**
     * Closes the room's websocket and forgets the room.
     */
    public void exitRoom(String roomId) {
        RoomBean roomBean;
        synchronized (mRoomsLock) {
            roomBean = mRooms.remove(roomId);
            mPendingConnections.remove(roomBean);
        }
        if (roomBean != null) {
            roomBean.setStatus(RoomBean.RoomConnectionStatus.CLOSED);
        }
        if (mBoundService != null) {
            mBoundService.exitRoom(roomId);
        }
        if (roomId != null && roomId.equals(mLastRoom)) {
            mLastRoom = null;
        }
    }

    /**
     * Closes every websocket and forgets every room.
     */
    public void leaveAllRooms() {
        synchronized (mRoomsLock) {
            for (RoomBean roomBean : mRooms.values()) {
                roomBean.setStatus(RoomBean.RoomConnectionStatus.CLOSED);
            }
            mRooms.clear();
            mPendingConnections.clear();
        }
        if (mBoundService != null) {
            mBoundService.exitAllRooms();
        }
        mLastRoom = null;
        mActiveRoomId = null;
    }

    private void connect(RoomBean roomBean) {
        if (roomBean.getRoomId() == null || roomBean.getSendToken() == null) {
            return;
        }
        if (mBoundService != null) {
            mBoundService.joinRoom(roomBean.getRoomId(), roomBean.getSendToken());
        } else {
            synchronized (mRoomsLock) {
                if (!mPendingConnections.contains(roomBean)) {
                    mPendingConnections.add(roomBean);
                }
            }
        }
    }

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBoundService = ((ChatService.LocalBinder) service).getService();

            List<RoomBean> pending;
            synchronized (mRoomsLock) {
                pending = new ArrayList<>(mPendingConnections);
                mPendingConnections.clear();
            }
            connectToRooms(pending);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBoundService = null;
        }
    };

    /**
     * Receives the rooms' websocket events from the service and keeps each room's status.
     */
    public static class ChatHandler extends Handler {

        public ChatHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * The private-room invite in message expired: its bubble turns into the answered form and
         * node's room reloads its messages.
         */
        public static void onInviteExpired(ChatMessageBean message, NodeBean node) {
            message.setInvitationViewState(BPMInvitationViewState.INVITATION_RESPOND);
            Intent intent = new Intent("br.com.obnelia.batepapo.INTENT_MESSAGE_LIST_UPDATED");
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", node != null ? node.getNodeID() : message.getRoomId());
            AppSingleton.Companion.getInstance().getAppContext().sendBroadcast(intent);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String roomId = data != null ? data.getString(EXTRA_ROOM_ID) : null;
            RoomBean roomBean = getInstance().getRoomBean(roomId);
            ChatRoomMessageType[] types = ChatRoomMessageType.values();

            if (roomBean == null || msg.what < 0 || msg.what >= types.length) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId);
            switch (types[msg.what]) {
                case MESSAGE_JOIN_CONNECTED_ROOM:
                    roomBean.setStatus(RoomBean.RoomConnectionStatus.CONNECTED);
                    intent.setAction("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_SUCCESS");
                    break;
                case MESSAGE_ROOM_DISCONNECTED:
                    // A room being left says nothing of its socket closing.
                    if (roomBean.getStatus() == RoomBean.RoomConnectionStatus.CLOSING) {
                        return;
                    }
                    roomBean.setStatus(RoomBean.RoomConnectionStatus.DISCONNECTED);
                    intent.setAction("br.com.obnelia.batepapo.INTENT_DISCONNECTED_ROOM");
                    break;
                case MESSAGE_JOIN_ERROR_ROOM:
                    getInstance().exitRoom(roomId);
                    intent.setAction("br.com.obnelia.batepapo.INTENT_JOIN_ROOM_ERROR");
                    intent.putExtras(data);
                    break;
                case MESSAGE_MISSED_TRY_RECONNECTION:
                    intent.setAction("br.com.obnelia.batepapo.INTENT_MESSAGE_MISSED_RECONNECT");
                    break;
                case MESSAGE_JSON_BLOCK_ERROR:
                    intent.setAction("br.com.obnelia.batepapo.INTENT_MESSAGE_SENT_ERROR");
                    intent.putExtra("br.com.obnelia.batepapo.EXTRA_MESSAGE_SENT_ERROR", data.getSerializable(EXTRA_MESSAGE_CONTENT_BEAN));
                    break;
                case MESSAGE_JSON_BLOCK:
                    onChatMessage(roomBean, (ChatMessageBean) data.getSerializable(EXTRA_MESSAGE_CONTENT_BEAN));
                    return;
                default:
                    return;
            }
            sendBroadcast(intent);
        }

        /**
         * Keeps a message the room's socket brought: the user list follows joins and leaves, the
         * sender and recipient become the room's users (with their highlight), and a message in a
         * room not on screen counts as unread.
         */
        private static void onChatMessage(RoomBean roomBean, ChatMessageBean message) {
            String roomId = roomBean.getRoomId();
            MessageType type = message.getMessageType();
            if (message.getUserlist() != null) {
                // The users still there keep their beans, and with them what this user set on them
                // (blocked, highlighted, locked, selected).
                for (RoomUserBean user : new ArrayList<>(roomBean.getUsers())) {
                    if (!message.getUserlist().contains(user)) roomBean.removeUser(user);
                }
                roomBean.addUserList(message.getUserlist());
            }
            if (type == MessageType.EnterRoomMessage) {
                roomBean.addUser(message.getSender());
                sendBroadcast(roomId, "br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_ADD_USER");
            } else if (type == MessageType.LeaveRoomMessage) {
                roomBean.removeUser(message.getSender().getNick());
                sendBroadcast(roomId, "br.com.obnelia.batepapo.INTENT_USER_LIST_UPDATED_REMOVE_USER");
            }
            if ((type == MessageType.ChatMessage || type == MessageType.BPSpriteMessage) && isBlockedText(roomBean, message)) {
                return;
            }
            RoomUserBean sender = roomBean.getUser(message.getSender().getNick());
            if (sender != null) {
                message.setSender(sender);
            }
            if (message.getRecipient() != null) {
                message.setRecipientObj(roomBean.getUser(message.getRecipient()));
            }
            message.setRoomId(roomId);
            if (type == MessageType.BPMMessage && message.getBody() != null) {
                onInviteBPM(roomBean, message);
            }
            roomBean.addMessage(message);
            int historySize = AppSingleton.Companion.getInstance().getRemoteConfigBean().getRooms().getHistorySize();
            List<ChatMessageBean> messages = roomBean.getMessages();
            if (historySize > 0 && messages.size() > historySize) {
                roomBean.removeMessage(messages.get(messages.get(0).getMessageType() == MessageType.AdsBanner ? 1 : 0));
            }
            if (!roomId.equals(getInstance().getActiveRoomId()) && (type == MessageType.ChatMessage || type == MessageType.BPSpriteMessage)) {
                roomBean.setUnreadUserMessages(roomBean.getUnreadUserMessages() + 1);
                sendBroadcast(roomId, "br.com.obnelia.batepapo.INTENT_UPDATE_NOTIFICATIONS");
            }
            sendBroadcast(roomId, "br.com.obnelia.batepapo.INTENT_MESSAGE_LIST_UPDATED");
        }

        /**
         * An invite to a private room: its body is the room token (a JWT whose i is this user's
         * nick and u the other's); one sent to this user opens the room as invited (GUEST), to be
         * accepted or refused from the room or the menu.
         */
        private static void onInviteBPM(RoomBean roomBean, ChatMessageBean message) {
            JwtRoom jwt = Room.Companion.extractJWT(message.getBody());
            message.setJwtRoom(jwt);
            if (jwt.getRoom() == null || SignalingManager.INSTANCE.ofRoom(jwt.getRoom()) != null) {
                return;
            }
            Room room = new Room(jwt.getRoom(), BPMRoomState.INVITE_RECEIVED);
            room.setToken(message.getBody());
            room.setMyNick(jwt.getI());
            room.setOtherNick(jwt.getU());
            room.setUserType(BPMUserType.GUEST);
            room.setTtl(jwt.getTtl());
            room.setOriginalIdRoom(roomBean.getRoomId());
            NodeBean node = roomBean.getRoomNodeBean();
            if (node != null) {
                room.setOriginalNameRoom(node.getName());
                room.setFqn(node.getFqn());
            }
            SignalingManager.INSTANCE.newRoom(room);
            sendBPMBroadcast("INTENT_BPM_INVITE_RECEIVED", jwt.getRoom());
        }

        /**
         * A message whose text (or image) is on the blocked list is not shown: it counts as one more
         * use of that entry, which the room lists among its blocked messages.
         */
        private static boolean isBlockedText(RoomBean roomBean, ChatMessageBean message) {
            String content = message.getImage() != null ? message.getImage() : message.getBody();
            List<BlockedMessage> list = AppSingleton.Companion.getInstance().getBlockMessageList();
            for (BlockedMessage blocked : list) {
                if (blocked.getMessage().equalsIgnoreCase(content)) {
                    blocked.setCount(blocked.getCount() + 1);
                    getInstance().getBlockMessageModel().saveBlockedMessageList(new ArrayList<>(list));
                    if (!roomBean.getBlockedMessages().contains(blocked)) {
                        roomBean.addBlockedMessage(blocked);
                    }
                    sendBroadcast(roomBean.getRoomId(), "br.com.obnelia.batepapo.INTENT_MESSAGE_BLOCKED_LIST_UPDATED");
                    return true;
                }
            }
            return false;
        }

        private static void sendBroadcast(String roomId, String action) {
            Intent intent = new Intent(action);
            intent.putExtra("br.com.obnelia.batepapo.EXTRA_ROOM_ID", roomId);
            sendBroadcast(intent);
        }

        private static void sendBroadcast(Intent intent) {
            intent.setPackage(AppSingleton.Companion.getInstance().getAppContext().getPackageName());
            AppSingleton.Companion.getInstance().getAppContext().sendBroadcast(intent);
        }
    }
}
