/*
 * Collects per-room delivery counters for one nick: messages sent, sent messages seen coming back,
 * received and system messages, reconnections, user counts and websocket error codes. The inc
 * methods are called as events happen, hasProblem compares what was sent with what came back, and
 * resetEvents starts a new counting window for the same room and nick while refreshing the
 * starting user count from the stored room bean.
 */
package br.com.obnelia.batepapo.bean.reports;

import br.com.obnelia.batepapo.bean.room.RoomBean;
import br.com.obnelia.batepapo.model.business.room.d;

import java.util.ArrayList;
import java.util.List;

public class RoomMessagesReports {
    private final String roomId;
    private final String fqn;
    private final String nickName;

    private int messageSentReceived;
    private int messageSentReceivedPrivated;
    private int messageSent;
    private int messageSentPrivated;
    private int messageReceived;
    private int reconnections;
    private int initialUsers;
    /**
     * -1 marks that no final user count has been recorded since creation or the last reset.
     */
    private int finalUsers = -1;
    private int systemMessageReceived;
    private boolean quitedRoom;
    /**
     * Kept in arrival order, duplicates included.
     */
    private final List<Integer> listErrorsWebSocket = new ArrayList<Integer>(); //codes

    private int messageSentWSNotConnected;
    private int messageSentNetworkOffline;

    public RoomMessagesReports(final String roomId, final String fqn, final String nickName, final int initial) {
        this.roomId = roomId;
        this.fqn = fqn;
        this.nickName = nickName;
        this.initialUsers = initial;
    }

    /**
     * Every sent message counts once in messageSent and private ones also in messageSentPrivated,
     * so the private count stays at or below the total.
     */
    public void incMessageSent(final boolean privated) {
        messageSent++;
        if (privated) {
            messageSentPrivated++;
        }
    }

    public void incMessageSentReceived(final boolean privated) {
        messageSentReceived++;
        if (privated) {
            messageSentReceivedPrivated++;
        }
    }

    public void incMessageReceived() {
        messageReceived++;
    }

    public void incSystemMessageReceived(SystemMessageType type) {
        this.systemMessageReceived++;
    }

    public void incReconnections() {
        reconnections++;
    }

    public void setFinalUsers(int finalUsers) {
        this.finalUsers = finalUsers;
    }

    /**
     * True when the sent and came-back counts differ in either total or private; for example 5
     * sent with 2 private against 5 returned with 1 private gives true because the private counts
     * differ.
     */
    public boolean hasProblem() {
        return messageSent != messageSentReceived || messageSentPrivated != messageSentReceivedPrivated;
    }

    public void setOutRoom(boolean outRoom) {
        this.quitedRoom = outRoom;
    }

    /**
     * Zeroes every counter and the error list and sets finalUsers back to -1, but keeps roomId,
     * fqn, nickName and the out-of-room flag.
     */
    public void resetEvents() {
        this.messageSent = 0;
        this.messageSentPrivated = 0;
        this.messageSentReceived = 0;
        this.messageSentReceivedPrivated = 0;
        this.messageReceived = 0;
        this.systemMessageReceived = 0;
        this.reconnections = 0;
        this.finalUsers = -1;
        this.listErrorsWebSocket.clear();
        messageSentWSNotConnected = 0;
        messageSentNetworkOffline = 0;

        d roomsUtil = d.getInstance();
        // The room bean is looked up under roomId followed by nickName; if it or its user list is
        // missing, the previous initialUsers value stays.
        RoomBean tmpRoomBean = roomsUtil.getRoomBean(this.roomId + this.nickName);
        if (null != tmpRoomBean && null != tmpRoomBean.getUsers())
            this.initialUsers = tmpRoomBean.getUsers().size();
    }

    public void addErrors(int error) {
        listErrorsWebSocket.add(error);
    }

    /**
     * The two flags are counted independently, so a single send made while offline with no
     * websocket connected increments both counters.
     */
    public void incMessageSentWith(boolean offline, boolean oldWSNotConnected) {
        if (offline) {
            messageSentNetworkOffline++;
        }
        if (oldWSNotConnected) {
            messageSentWSNotConnected++;
        }
    }

    public int getMessageSentNetworkOffline() {
        return messageSentNetworkOffline;
    }

    public int getMessageSentWSNotConnected() {
        return messageSentWSNotConnected;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getFqn() {
        return fqn;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isOutRoom() {
        return quitedRoom;
    }

    public int getInitialUsers() {
        return initialUsers;
    }

    public int getMessageReceived() {
        return messageReceived;
    }

    public int getSystemMessageReceived() {
        return systemMessageReceived;
    }

    public int getReconnections() {
        return reconnections;
    }

    public int getFinalUsers() {
        return finalUsers;
    }

    public int getMessageSent() {
        return messageSent;
    }

    public int getMessageSentReceived() {
        return messageSentReceived;
    }

    public int getMessageSentPrivated() {
        return messageSentPrivated;
    }

    public int getMessageSentReceivedPrivated() {
        return messageSentReceivedPrivated;
    }

    /**
     * Returns the list's string form, such as "[3, 7]", rather than the list itself.
     */
    public String getListErrosWebSocket() {
        return listErrorsWebSocket.toString();
    }

    public enum SystemMessageType {
        USER_ENTRANCE,
        USER_EXIT,
        USER_ACTION_BLOCKED,
        OTHER
    }
}
