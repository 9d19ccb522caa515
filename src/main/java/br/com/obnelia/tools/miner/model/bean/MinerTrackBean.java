package br.com.obnelia.tools.miner.model.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One event for the miner: a name, its details and a measured value (a time in ms, or 0).
 */
public class MinerTrackBean {

    private final String mName;
    private final Map<String, String> mInfo;
    private final int mValue;
    private final long mTimestamp;

    public MinerTrackBean(String name, Map<String, String> info, int value) {
        mName = name;
        mInfo = info != null ? Collections.unmodifiableMap(new HashMap<>(info)) : Collections.<String, String>emptyMap();
        mValue = value;
        mTimestamp = System.currentTimeMillis();
    }

    public MinerTrackBean(String name, Map<String, String> info) {
        this(name, info, 0);
    }

    public String getName() {
        return mName;
    }

    public Map<String, String> getInfo() {
        return mInfo;
    }

    public int getValue() {
        return mValue;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        return mName + " " + mInfo + " " + mValue;
    }
}
