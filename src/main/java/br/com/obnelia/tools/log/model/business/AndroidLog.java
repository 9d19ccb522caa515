/*
 * Logger of type LOCAL that writes to Android's Log; UOLLogManager creates it for the "native"
 * config entry. Only the two e overloads write anything. The other level methods, setString and
 * the name-only customEvent have empty bodies, so debug, info, verbose and warning entries that
 * pass the level filter produce no output here.
 */
package br.com.obnelia.tools.log.model.business;

import android.util.Log;

import java.util.Map;

public class AndroidLog extends AbstractUOLLog {
    public static final String CUSTOM_EVENT_TAG = "CUSTOM_EVENT";

    //region construtores
    public AndroidLog(final UOLLogLevel logLevel) {
        super(logLevel);
    }
    //endregion

    //region AbstractUOLLog

    @Override
    public void customEvent(final String name, final Map<String, Object> customAttributes) {
        // For name "login" and attributes {method=email} the text built is "Name-> login method->
        // email"; a null map leaves only the name part.
        final StringBuilder message = new StringBuilder("Name-> " + name);
        if (customAttributes != null) {
            for (final String key : customAttributes.keySet()) {
                message.append(" ").append(key).append("-> ").append(customAttributes.get(key));
            }
        }
        message.toString();
    }

    @Override
    public void e(final String tag, final String message) {
        Log.e(tag, message);
    }

    @Override
    public UOLLogType getLogType() {
        // LOCAL is the key UOLLogManager files this logger under, so it receives entries sent with
        // LOCAL or ALL.
        return UOLLogType.LOCAL;
    }

    @Override
    public void setUserIdentifier(final String userId) {
        if (userId != null) {
            this.encodeUserIdWithBase64(userId);
        }
    }

    @Override
    public void e(final String tag, final String message, final Throwable exception) {
        Log.e(tag, message, exception);
    }

    @Override
    public void customEvent(final String name) {
    }

    @Override
    public void d(final String tag, final String message) {
    }

    @Override
    public void d(final String tag, final String message, final Throwable exception) {
    }

    @Override
    public void i(final String tag, final String message) {
    }

    @Override
    public void i(final String tag, final String message, final Throwable exception) {
    }

    @Override
    public void setString(final String key, final String value) {
    }

    @Override
    public void v(final String tag, final String message) {
    }

    @Override
    public void v(final String tag, final String message, final Throwable exception) {
    }

    @Override
    public void w(final String tag, final String message) {
    }

    @Override
    public void w(final String tag, final String message, final Throwable exception) {
    }

    //endregion
}
