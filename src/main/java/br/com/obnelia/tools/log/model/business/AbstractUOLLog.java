/*
 * Defines the contract every logger back end fills: five level methods (v, d, i, w, e), each with
 * and without a Throwable, plus custom events with or without attributes, string keys and a user
 * identifier. Each subclass reports a UOLLogType, which UOLLogManager uses to group loggers. Each
 * also carries a minimum UOLLogLevel that UOLLogManager compares with every log entry before
 * calling a level method.
 */
package br.com.obnelia.tools.log.model.business;

import android.util.Base64;

import java.util.Map;

public abstract class AbstractUOLLog {
    //region variáveis
    public static final String USER_IDENTIFIER_TAG = "USER_IDENTIFIER";
    /**
     * Threshold read through getLogLevel. UOLLogManager calls a level method only when this level
     * compares at or below the entry's level in enum declaration order.
     */
    public UOLLogLevel mLogLevel;
    //endregion

    //region construtores
    public AbstractUOLLog(final UOLLogLevel logLevel) {
        mLogLevel = logLevel;
    }
    //endregion

    public String encodeUserIdWithBase64(final String userId) {
        // Base64.DEFAULT wraps lines and ends with a newline; for
        // example, "abc" becomes "YWJj\n". A null userId throws here, so callers check for null
        // first.
        return Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);
    }

    public abstract void customEvent(final String name);

    public abstract void customEvent(final String name, final Map<String, Object> customAttributes);

    public abstract void d(final String tag, final String message);

    public abstract void d(final String tag, final String message, final Throwable exception);

    public abstract void e(final String tag, final String message);

    public abstract void e(final String tag, final String message, final Throwable exception);

    public UOLLogLevel getLogLevel() {
        return mLogLevel;
    }

    public abstract UOLLogType getLogType();

    public abstract void i(final String tag, final String message);

    public abstract void i(final String tag, final String message, final Throwable exception);

    public abstract void setString(final String key, final String value);

    public abstract void setUserIdentifier(final String userId);

    public abstract void v(final String tag, final String message);

    public abstract void v(final String tag, final String message, final Throwable exception);

    public abstract void w(final String tag, final String message);

    public abstract void w(final String tag, final String message, final Throwable exception);
}
