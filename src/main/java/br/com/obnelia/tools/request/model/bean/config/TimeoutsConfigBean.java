package br.com.obnelia.tools.request.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * Timeouts of the requests, in seconds.
 */
public class TimeoutsConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_TIMEOUT = 15;

    private int mDefaultTimeout = DEFAULT_TIMEOUT;

    public int getDefaultTimeout() {
        return mDefaultTimeout;
    }

    @JsonSetter("default")
    public void setDefaultTimeout(int defaultTimeout) {
        mDefaultTimeout = defaultTimeout;
    }
}
