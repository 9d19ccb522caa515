package br.com.obnelia.tools.miner;

import android.util.Log;

import br.com.obnelia.tools.miner.model.bean.MinerTrackBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Collects the app's operational events (load times, ad failures, start chain times). No miner
 * service is named anywhere in the app, so events are written to logcat and the latest
 * {@link #MAX_EVENTS} are kept for whoever reads them ({@link #getEvents()}).
 */
public final class MinerManager {

    public static final String LOG_TAG = "MinerManager";
    public static final int MAX_EVENTS = 500;

    private static final LinkedList<MinerTrackBean> sEvents = new LinkedList<>();

    private MinerManager() {
    }

    public static void send(String name, Map<String, String> info) {
        send(new MinerTrackBean(name, info));
    }

    public static void send(String name, Map<String, String> info, int value) {
        send(new MinerTrackBean(name, info, value));
    }

    public static void send(List<MinerTrackBean> events) {
        if (events != null) {
            for (MinerTrackBean event : events) {
                send(event);
            }
        }
    }

    public static void send(MinerTrackBean event) {
        if (event == null) {
            return;
        }
        synchronized (sEvents) {
            if (sEvents.size() >= MAX_EVENTS) {
                sEvents.poll();
            }
            sEvents.add(event);
        }
        Log.d(LOG_TAG, event.toString());
    }

    /** The latest events, oldest first. */
    public static List<MinerTrackBean> getEvents() {
        synchronized (sEvents) {
            return Collections.unmodifiableList(new ArrayList<>(sEvents));
        }
    }
}
