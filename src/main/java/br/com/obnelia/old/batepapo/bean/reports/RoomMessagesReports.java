/*
 * Collects per-room chat counters for a report: callers bump counters through the inc methods as
 * messages, reconnections and socket errors happen, then read them through the getters. The room
 * identity fields and initialUsers are set once by the constructor, while resetEvents zeroes the
 * event counters so the same object can measure a new period. hasProblem compares what was sent
 * with what came back as sent-and-received.
 */
package br.com.obnelia.old.batepapo.bean.reports;

import java.util.ArrayList;
import java.util.List;

public class RoomMessagesReports {

    public enum SystemMessageType {
        USER_ENTRANCE,
        USER_EXIT,
        USER_ACTION_BLOCKED,
        OTHER
    }

    public final String roomId;
    public final String fqn;
    public final String nickName;
    public int initialUsers;
    /**
     * -1 means the final user count has not been set yet; resetEvents restores this value.
     */
    public int finalUsers = -1;
    public int messageSent;
    public int messageSentPrivated;
    public int messageSentReceived;
    public int messageSentReceivedPrivated;
    public int messageReceived;
    public int systemMessageReceived;
    public int reconnections;
    /**
     * Error codes are kept in arrival order, and duplicates are kept too.
     */
    public final List<Integer> listErrorsWebSocket = new ArrayList<>();
    public int messageSentWSNotConnected;
    public int messageSentNetworkOffline;
    public boolean quitedRoom;

    public RoomMessagesReports(String roomId, String fqn, String nickName, int initialUsers) {
        this.roomId = roomId;
        this.fqn = fqn;
        this.nickName = nickName;
        this.initialUsers = initialUsers;
    }

    public void addErrors(int error) {
        listErrorsWebSocket.add(error);
    }

    public int getFinalUsers() {
        return finalUsers;
    }

    public String getFqn() {
        return fqn;
    }

    public int getInitialUsers() {
        return initialUsers;
    }

    /**
     * Returns the list's toString form, for example "[3, 7]" after addErrors(3) and addErrors(7),
     * or "[]" when no error was recorded.
     */
    public String getListErrosWebSocket() {
        return listErrorsWebSocket.toString();
    }

    public int getMessageReceived() {
        return messageReceived;
    }

    public int getMessageSent() {
        return messageSent;
    }

    public int getMessageSentNetworkOffline() {
        return messageSentNetworkOffline;
    }

    public int getMessageSentPrivated() {
        return messageSentPrivated;
    }

    public int getMessageSentReceived() {
        return messageSentReceived;
    }

    public int getMessageSentReceivedPrivated() {
        return messageSentReceivedPrivated;
    }

    public int getMessageSentWSNotConnected() {
        return messageSentWSNotConnected;
    }

    public String getNickName() {
        return nickName;
    }

    public int getReconnections() {
        return reconnections;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSystemMessageReceived() {
        return systemMessageReceived;
    }

    /**
     * True when either pair of counters differs, for example messageSent 5 and messageSentReceived
     * 4; equal counts in both pairs, including both zero, give false.
     */
    public boolean hasProblem() {
        boolean problemSent = (messageSent != messageSentReceived);
        boolean problemSentPrivated = (messageSentPrivated != messageSentReceivedPrivated);
        return problemSent || problemSentPrivated;
    }

    public void incMessageReceived() {
        this.messageReceived++;
    }

    /**
     * A private message raises both the total and the private counter, so messageSentPrivated is
     * always a part of messageSent; incMessageSentReceived keeps the same rule for its pair.
     */
    public void incMessageSent(boolean isPrivated) {
        this.messageSent++;
        if (isPrivated) {
            messageSentPrivated++;
        }
    }

    public void incMessageSentReceived(boolean isPrivated) {
        this.messageSentReceived++;
        if (isPrivated) {
            messageSentReceivedPrivated++;
        }
    }

    /**
     * The two flags are counted independently, so one message sent while both conditions hold
     * raises both counters.
     */
    public void incMessageSentWith(boolean isNetworkOffline, boolean isWsNotConnected) {
        if (isNetworkOffline) {
            messageSentNetworkOffline++;
        }
        if (isWsNotConnected) {
            messageSentWSNotConnected++;
        }
    }

    public void incReconnections() {
        this.reconnections++;
    }

    public void incSystemMessageReceived(SystemMessageType type) {
        this.systemMessageReceived++;
    }

    public boolean isOutRoom() {
        return quitedRoom;
    }

    /**
     * Only event data is cleared: roomId, fqn, nickName, initialUsers and quitedRoom keep their
     * values.
     */
    public void resetEvents() {
        messageSent = 0;
        messageSentPrivated = 0;
        messageSentReceived = 0;
        messageSentReceivedPrivated = 0;
        messageReceived = 0;
        systemMessageReceived = 0;
        reconnections = 0;
        finalUsers = -1;
        listErrorsWebSocket.clear();
        messageSentWSNotConnected = 0;
        messageSentNetworkOffline = 0;
    }

    public void setFinalUsers(int finalUsers) {
        this.finalUsers = finalUsers;
    }

    public void setOutRoom(boolean isOutRoom) {
        quitedRoom = isOutRoom;
    }
}
