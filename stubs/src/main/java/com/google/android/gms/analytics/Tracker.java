// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics for Android): keeps the hits it is sent in memory instead of sending them to Google.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    public static final String TRACKING_ID = "&tid";
    public static final String SCREEN_NAME = "&cd";

    private final String mTrackingId;
    private String mScreenName;
    private final List<Map<String, String>> mSentHits = new ArrayList<>();

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /** Each hit is stored with the tracking id and the screen name the tracker holds now. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put(TRACKING_ID, mTrackingId);
        if (mScreenName != null) {
            hit.put(SCREEN_NAME, mScreenName);
        }
        mSentHits.add(hit);
    }

    /** Stand-in only: the hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(mSentHits));
    }
}
