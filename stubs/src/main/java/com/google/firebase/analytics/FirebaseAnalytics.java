// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, a telemetry service): keeps logged events and the user id in memory; nothing is uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private final List<Pair<String, Bundle>> mEvents = new ArrayList<>();
    private String mUserId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        mEvents.add(new Pair<>(name, params != null ? new Bundle(params) : new Bundle()));
    }

    public synchronized void setUserId(String userId) {
        mUserId = userId;
    }

    /** Stand-in only: the events logged so far and the user id. */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(mEvents));
    }

    public synchronized String getUserId() {
        return mUserId;
    }
}
