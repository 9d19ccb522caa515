package br.com.obnelia.tools.log.model.bean.config;

import br.com.obnelia.tools.log.model.business.UOLLogLevel;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * One logger of the "log" config: {"enabled": true, "level": "debug"}. Off unless enabled; the
 * level defaults to ERROR.
 */
public class LoggerConfigBean implements Serializable {

    private boolean mEnabled;
    private UOLLogLevel mLogLevel = UOLLogLevel.ERROR;

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(final boolean enabled) {
        mEnabled = enabled;
    }

    public UOLLogLevel getLogLevel() {
        return mLogLevel;
    }

    @JsonSetter("level")
    public void setLogLevel(final UOLLogLevel logLevel) {
        mLogLevel = logLevel != null ? logLevel : UOLLogLevel.ERROR;
    }
}
