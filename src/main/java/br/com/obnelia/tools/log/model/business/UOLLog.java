/*
 * Static entry point for app code. Each call becomes a LogBean or CustomEventBean and goes to
 * UOLLogManager's singleton, which either caches it until initUOLLog runs or sends it to the
 * matching loggers. Overloads without a UOLLogType use ALL, so every registered logger is a
 * target; overloads with a type narrow the targets to it. Three-argument level methods delegate to
 * the four-argument form with a null exception, which makes UOLLogManager call the logger methods
 * without a Throwable. setString and setUserIdentifier skip the beans and call the manager
 * directly, so they are never cached.
 */
package br.com.obnelia.tools.log.model.business;

import br.com.obnelia.tools.log.model.bean.CustomEventBean;
import br.com.obnelia.tools.log.model.bean.LogBean;

import java.util.Map;

@SuppressWarnings("unused, WeakerAccess")
public final class UOLLog {

    public static void customEvent(final String name) {
        UOLLog.customEvent(UOLLogType.ALL, name);
    }

    public static void d(final String tag, final String message) {
        UOLLog.d(UOLLogType.ALL, tag, message);
    }

    public static void e(final String tag, final String message) {
        UOLLog.e(UOLLogType.ALL, tag, message);
    }

    public static void i(final String tag, final String message) {
        UOLLog.i(UOLLogType.ALL, tag, message);
    }

    public static void setString(final String key, final String value) {
        // Unlike the other implicit-type methods, this bypasses the explicit overloads, as there
        // is no setString taking a UOLLogType here.
        UOLLogManager.getInstance().setString(UOLLogType.ALL, key, value);
    }

    public static void setUserIdentifier(final String userId) {
        UOLLog.setUserIdentifier(UOLLogType.ALL, userId);
    }

    public static void v(final String tag, final String message) {
        UOLLog.v(UOLLogType.ALL, tag, message);
    }

    public static void w(final String tag, final String message) {
        UOLLog.w(UOLLogType.ALL, tag, message);
    }

    //region método com tipo de log implicito

    public static void customEvent(final String name, final Map<String, Object> customAttributes) {
        UOLLog.customEvent(UOLLogType.ALL, name, customAttributes);
    }

    public static void d(final String tag, final String message, final Throwable exception) {
        UOLLog.d(UOLLogType.ALL, tag, message, exception);
    }

    public static void e(final String tag, final String message, final Throwable exception) {
        UOLLog.e(UOLLogType.ALL, tag, message, exception);
    }

    public static void i(final String tag, final String message, final Throwable exception) {
        UOLLog.i(UOLLogType.ALL, tag, message, exception);
    }

    public static void v(final String tag, final String message, final Throwable exception) {
        UOLLog.v(UOLLogType.ALL, tag, message, exception);
    }

    public static void w(final String tag, final String message, final Throwable exception) {
        UOLLog.w(UOLLogType.ALL, tag, message, exception);
    }

    //endregion

    //region métodos com tipo de log explícito, utilizados quando sabemos a que tipo de log devemos enviar a informação

    public static void customEvent(final UOLLogType logType, final String name) {
        // A null type is dropped before a bean is created. The level methods below have no such
        // check, and a LogBean with a null type matches no logger list once UOLLogManager is
        // initialized.
        if (logType == null) {
            return;
        }

        // A null attribute map makes UOLLogManager call the name-only customEvent on each logger.
        UOLLogManager.getInstance().log(new CustomEventBean(logType, name, null));
    }

    public static void customEvent(final UOLLogType logType, final String name, final Map<String, Object> customAttributes) {
        if (logType == null) {
            return;
        }

        UOLLogManager.getInstance().log(new CustomEventBean(logType, name, customAttributes));
    }

    public static void d(final UOLLogType logType, final String tag, final String message) {
        // Passing a null exception routes the entry to the logger's two-argument d.
        UOLLog.d(logType, tag, message, null);
    }

    public static void d(final UOLLogType logType, final String tag, final String message, final Throwable exception) {
        // The bean carries the level, which UOLLogManager compares with each logger's threshold
        // before dispatch.
        UOLLogManager.getInstance().log(new LogBean(UOLLogLevel.DEBUG, logType, tag, message, exception));
    }

    public static void e(final UOLLogType logType, final String tag, final String message) {
        UOLLog.e(logType, tag, message, null);
    }

    public static void e(final UOLLogType logType, final String tag, final String message, final Throwable exception) {
        UOLLogManager.getInstance().log(new LogBean(UOLLogLevel.ERROR, logType, tag, message, exception));
    }

    public static void i(final UOLLogType logType, final String tag, final String message) {
        UOLLog.i(logType, tag, message, null);
    }

    public static void i(final UOLLogType logType, final String tag, final String message, final Throwable exception) {
        UOLLogManager.getInstance().log(new LogBean(UOLLogLevel.INFO, logType, tag, message, exception));
    }

    public static void setUserIdentifier(final UOLLogType logType, final String userId) {
        // A null type, a blank userId or an uninitialized manager make this a no-op; the
        // identifier is not cached for later.
        UOLLogManager.getInstance().setUserIdentifier(logType, userId);
    }

    public static void v(final UOLLogType logType, final String tag, final String message) {
        UOLLog.v(logType, tag, message, null);
    }

    public static void v(final UOLLogType logType, final String tag, final String message, final Throwable exception) {
        UOLLogManager.getInstance().log(new LogBean(UOLLogLevel.VERBOSE, logType, tag, message, exception));
    }

    public static void w(final UOLLogType logType, final String tag, final String message) {
        UOLLog.w(logType, tag, message, null);
    }

    public static void w(final UOLLogType logType, final String tag, final String message, final Throwable exception) {
        UOLLogManager.getInstance().log(new LogBean(UOLLogLevel.WARN, logType, tag, message, exception));
    }

    //endregion
}
