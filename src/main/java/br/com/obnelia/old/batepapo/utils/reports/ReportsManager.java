/*
 * Keeps one RoomMessagesReports per room in a single shared map and routes chat events to the
 * matching report's counters. entranceRoom() creates or reopens a report, the log methods
 * increment counters, and exitRoom() marks the report as out of the room. AnalyserReports reads
 * the reports on each poll and then calls clearDataWhetherSent().
 */
package br.com.obnelia.old.batepapo.utils.reports;

import br.com.obnelia.old.batepapo.bean.reports.RoomMessagesReports;
import br.com.obnelia.old.batepapo.bean.room.RoomBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportsManager {
    public static final ReportsManager ourInstance = new ReportsManager();
    /**
     * Keyed by the room key given to entranceRoom(), which the log methods and exitRoom() must use
     * as well.
     */
    public final Map<String, RoomMessagesReports> mapRoomsReports = new HashMap<>();

    public static ReportsManager getInstance() {
        return ourInstance;
    }

    /**
     * Rooms marked out are dropped only when their room id plus nick matches a key in the map.
     * Rooms still open keep their entry but have their event counters reset for the next poll.
     */
    public void clearDataWhetherSent() {
        // Removals are deferred so the map is not modified while iterating over it.
        List<String> keysToRemove = new ArrayList<>();
        for (RoomMessagesReports roomReports : mapRoomsReports.values()) {
            String roomKey = roomReports.getRoomId() + roomReports.getNickName();
            if (roomReports.isOutRoom()) {
                if (checkKeysAndReportEnabled(roomKey)) {
                    keysToRemove.add(roomKey);
                }
            } else {
                roomReports.resetEvents();
            }
        }
        for (String roomKey : keysToRemove) {
            mapRoomsReports.remove(roomKey);
        }
    }

    private boolean checkKeysAndReportEnabled(String roomKey) {
        // Returns false until AnalyserReports.init() has run, so every counter update is ignored
        // before then.
        return (AnalyserReports.isInitialized() && mapRoomsReports.containsKey(roomKey));
    }

    /**
     * A room that is re-entered while its report is still present only has its out flag cleared,
     * so its counters carry on. Before AnalyserReports is initialized, each entry instead creates
     * a fresh report that replaces any report under the same key.
     */
    public void entranceRoom(RoomBean roomBean) {
        String roomKey = roomBean.getRoomId();
        String roomId = roomBean.getRoomNodeBean().getId().toString();
        String roomFQN = roomBean.getRoomNodeBean().getFqn();
        String nickName = roomBean.getLocalUserBean().getNick();
        int initialUsers = roomBean.getRoomTokenBean().getUserList().size();
        if (checkKeysAndReportEnabled(roomKey)) {
            mapRoomsReports.get(roomKey).setOutRoom(false);
        } else {
            RoomMessagesReports roomMessagesReports =
                    new RoomMessagesReports(roomId, roomFQN, nickName, initialUsers);
            mapRoomsReports.put(roomKey, roomMessagesReports);
        }
    }

    /**
     * Marking the report out makes the next clearDataWhetherSent() take the removal branch for it
     * instead of resetting its counters.
     */
    public void exitRoom(String roomId, int finalUsers) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).setFinalUsers(finalUsers);
            mapRoomsReports.get(roomId).setOutRoom(true);
        }
    }

    public Collection<RoomMessagesReports> getListRoomsReports() {
        // This is the map's live values view, so later changes to the map show up in it.
        return mapRoomsReports.values();
    }

    public void logDisconnectedErrors(String roomId, int errors) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).addErrors(errors);
        }
    }

    public void logHadSomeReconnection(String roomId) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incReconnections();
        }
    }

    public void logMessageReceived(String roomId) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incMessageReceived();
        }
    }

    public void logMessageReceivedOfSystem(String roomId, RoomMessagesReports.SystemMessageType systemType) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incSystemMessageReceived(systemType);
        }
    }

    public void logMessageReceivedThatUserSent(String roomId, boolean privated) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incMessageSentReceived(privated);
        }
    }

    public void logMessageSent(String roomId, boolean privated) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incMessageSent(privated);
        }
    }

    public void logMessageSentOnOffline(String roomId, boolean privated, boolean offline) {
        if (checkKeysAndReportEnabled(roomId)) {
            mapRoomsReports.get(roomId).incMessageSentWith(privated, offline);
        }
    }
}
