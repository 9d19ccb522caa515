package br.com.obnelia.tools.appsflyer.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * The "appsflyer" section of the remote config: {"enabled": true, "dev-key": "...", "debug":
 * false}. Off when absent.
 */
public class AppsFlyerConfigBean implements Serializable {

    private boolean mEnabled;
    private String mDevKey;
    private boolean mDebug;

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public String getDevKey() {
        return mDevKey;
    }

    @JsonSetter("dev-key")
    public void setDevKey(String devKey) {
        mDevKey = devKey;
    }

    public boolean isDebug() {
        return mDebug;
    }

    @JsonSetter("debug")
    public void setDebug(boolean debug) {
        mDebug = debug;
    }
}
