package br.com.obnelia.tools.request.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The "request-setup" section of the remote config.
 */
public class RequestSetupConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mEnabled;

    private TimeoutsConfigBean mTimeoutsConfigBean = new TimeoutsConfigBean();

    /**
     * Extra request headers by host: host -> (header name -> value).
     */
    private Map<String, Map<String, String>> mHeaders = new HashMap<>();

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public TimeoutsConfigBean getTimeoutsConfigBean() {
        return mTimeoutsConfigBean;
    }

    @JsonSetter("timeouts")
    public void setTimeoutsConfigBean(TimeoutsConfigBean timeoutsConfigBean) {
        mTimeoutsConfigBean = timeoutsConfigBean;
    }

    @JsonSetter("headers")
    public void setHeaders(Map<String, Map<String, String>> headers) {
        mHeaders = headers;
    }

    /**
     * @param hostOrUrl a host, or a URL whose host is looked up.
     * @return a new map with the headers configured for that host; empty when none.
     */
    public Map<String, String> getHeaders(String hostOrUrl) {
        Map<String, String> headers = new HashMap<>();
        if (mEnabled && mHeaders != null && hostOrUrl != null) {
            for (Map.Entry<String, Map<String, String>> entry : mHeaders.entrySet()) {
                String host = entry.getKey();
                if (hostOrUrl.equals(host) || hostOrUrl.contains("://" + host + "/")
                        || hostOrUrl.contains("://" + host + ":") || hostOrUrl.endsWith("://" + host)) {
                    headers.putAll(entry.getValue());
                }
            }
        }
        return headers;
    }
}
