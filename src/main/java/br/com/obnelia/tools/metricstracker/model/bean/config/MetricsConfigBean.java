package br.com.obnelia.tools.metricstracker.model.bean.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The "metrics" entry of the "metrics-tracking" config: {"enabled": true, "tracking-id": "UA-...",
 * "use-proxy": false, "tracking-url": "http://.../track", "track-request-timeout": 5,
 * "custom-dimensions": {"<param name>": "<GA dimension index>"}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MetricsConfigBean implements Serializable {

    public static final int DEFAULT_TRACK_REQUEST_TIMEOUT = 10;

    private boolean mEnabled;
    private String mTrackingId;
    private boolean mShouldUseProxy;
    private String mTrackingUrl;
    private int mTrackRequestTimeout = DEFAULT_TRACK_REQUEST_TIMEOUT;
    private Map<String, String> mCustomDimensions = new HashMap<>();

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    @JsonSetter("tracking-id")
    public void setTrackingId(String trackingId) {
        mTrackingId = trackingId;
    }

    public boolean getShouldUseProxy() {
        return mShouldUseProxy;
    }

    @JsonSetter("use-proxy")
    public void setShouldUseProxy(boolean shouldUseProxy) {
        mShouldUseProxy = shouldUseProxy;
    }

    public String getTrackingUrl() {
        return mTrackingUrl;
    }

    @JsonSetter("tracking-url")
    public void setTrackingUrl(String trackingUrl) {
        mTrackingUrl = trackingUrl;
    }

    /** In seconds. */
    public int getTrackRequestTimeout() {
        return mTrackRequestTimeout;
    }

    @JsonSetter("track-request-timeout")
    public void setTrackRequestTimeout(int trackRequestTimeout) {
        mTrackRequestTimeout = trackRequestTimeout;
    }

    /** Param name to Google Analytics custom dimension index. */
    public Map<String, String> getCustomDimensions() {
        return mCustomDimensions;
    }

    @JsonSetter("custom-dimensions")
    public void setCustomDimensions(Map<String, String> customDimensions) {
        mCustomDimensions = customDimensions != null ? customDimensions : new HashMap<String, String>();
    }
}
