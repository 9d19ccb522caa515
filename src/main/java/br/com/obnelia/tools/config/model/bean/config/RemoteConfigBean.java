package br.com.obnelia.tools.config.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * The library's own section of the remote config.
 */
public class RemoteConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final long DEFAULT_APP_RESET_TIME = 1800;

    /**
     * Seconds in background after which a return restarts the app (reset) instead of resuming it.
     */
    private long mAppResetTime = DEFAULT_APP_RESET_TIME;

    public long getAppResetTime() {
        return mAppResetTime;
    }

    @JsonSetter("app-reset-time")
    public void setAppResetTime(long appResetTime) {
        mAppResetTime = appResetTime;
    }
}
