package br.com.obnelia.tools.log.model.bean;

import br.com.obnelia.tools.log.model.business.UOLLogLevel;
import br.com.obnelia.tools.log.model.business.UOLLogType;

/**
 * One log call, kept until the loggers are ready.
 */
public class LogBean {

    private final UOLLogLevel mLogLevel;
    private final UOLLogType mLogType;
    private final String mLogTag;
    private final String mMessage;
    private final Throwable mException;

    public LogBean(final UOLLogLevel logLevel, final UOLLogType logType, final String logTag,
                   final String message, final Throwable exception) {
        mLogLevel = logLevel;
        mLogType = logType;
        mLogTag = logTag;
        mMessage = message;
        mException = exception;
    }

    public UOLLogLevel getLogLevel() {
        return mLogLevel;
    }

    public UOLLogType getLogType() {
        return mLogType;
    }

    public String getLogTag() {
        return mLogTag;
    }

    public String getMessage() {
        return mMessage;
    }

    public Throwable getException() {
        return mException;
    }
}
