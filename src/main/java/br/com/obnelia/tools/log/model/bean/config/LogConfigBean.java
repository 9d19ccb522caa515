package br.com.obnelia.tools.log.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "log" section of the remote config: {"enabled": true, "loggers": {"native": {...},
 * "crashlytics": {...}}}, each logger a {@link LoggerConfigBean} under the name the log manager
 * knows it by.
 */
public class LogConfigBean implements Serializable {

    private boolean mEnabled;
    private Map<String, LoggerConfigBean> mLoggersList = new LinkedHashMap<>();

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(final boolean enabled) {
        mEnabled = enabled;
    }

    public Map<String, LoggerConfigBean> getLoggersList() {
        return mLoggersList;
    }

    @JsonSetter("loggers")
    public void setLoggersList(final Map<String, LoggerConfigBean> loggersList) {
        mLoggersList = loggersList;
    }
}
