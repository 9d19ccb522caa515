// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics, a crash-reporting service): keeps log lines, keys, the user id and recorded exceptions in memory; nothing is uploaded.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private final List<String> mLogs = new ArrayList<>();
    private final Map<String, String> mCustomKeys = new HashMap<>();
    private final List<Throwable> mRecordedExceptions = new ArrayList<>();
    private String mUserId;
    private boolean mCollectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public synchronized void log(String message) {
        mLogs.add(message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) {
            mRecordedExceptions.add(throwable);
        }
    }

    public synchronized void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKey(key, Boolean.toString(value));
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }

    public void setCustomKey(String key, long value) {
        setCustomKey(key, Long.toString(value));
    }

    public void setCustomKey(String key, float value) {
        setCustomKey(key, Float.toString(value));
    }

    public void setCustomKey(String key, double value) {
        setCustomKey(key, Double.toString(value));
    }

    public synchronized void setUserId(String userId) {
        mUserId = userId;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /** Stand-in only: what was reported so far. */
    public synchronized List<String> getLogs() {
        return Collections.unmodifiableList(new ArrayList<>(mLogs));
    }

    public synchronized Map<String, String> getCustomKeys() {
        return Collections.unmodifiableMap(new HashMap<>(mCustomKeys));
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return Collections.unmodifiableList(new ArrayList<>(mRecordedExceptions));
    }

    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized boolean isCrashlyticsCollectionEnabled() {
        return mCollectionEnabled;
    }
}
