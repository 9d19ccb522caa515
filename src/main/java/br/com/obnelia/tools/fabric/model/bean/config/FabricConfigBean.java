package br.com.obnelia.tools.fabric.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * The "fabric" section of the remote config: {"enabled": true, "crashlytics": true,
 * "firebase-events": true}. Every flag is off when absent.
 */
public class FabricConfigBean implements Serializable {

    private boolean mEnabled;
    private boolean mCrashlyticsEnabled;
    private boolean mFirebaseEventsEnabled;

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isCrashlyticsEnabled() {
        return mCrashlyticsEnabled;
    }

    @JsonSetter("crashlytics")
    public void setCrashlyticsEnabled(boolean crashlyticsEnabled) {
        mCrashlyticsEnabled = crashlyticsEnabled;
    }

    public boolean isFirebaseEventsEnabled() {
        return mFirebaseEventsEnabled;
    }

    @JsonSetter("firebase-events")
    public void setFirebaseEventsEnabled(boolean firebaseEventsEnabled) {
        mFirebaseEventsEnabled = firebaseEventsEnabled;
    }
}
