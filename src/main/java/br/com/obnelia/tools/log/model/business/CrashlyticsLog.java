/*
 * Remote logger that sends log lines and exceptions to Firebase Crashlytics and custom events to
 * Firebase Analytics through UOLFabricManager. Level methods format each entry as "[level] tag
 * message", and the Throwable overloads also record the exception. Custom events copy supported
 * attribute values to Crashlytics custom keys under their raw names and to an Analytics Bundle
 * under normalized names. Writes to custom keys, events and the user id first check that the
 * matching FabricComponent is initialized, while the level methods and setString write without
 * that check.
 */
package br.com.obnelia.tools.log.model.business;

import android.os.Bundle;
import android.util.Log;

import br.com.obnelia.tools.fabric.UOLFabricManager;
import br.com.obnelia.tools.fabric.model.FabricComponent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class CrashlyticsLog extends AbstractUOLLog {
    //region constantes
    public static final String EVENT_NAME_KEY = "event_name";
    public static final String LOG_TAG = CrashlyticsLog.class.getSimpleName();
    /**
     * Filled with the level's toString(), the tag and the message; for tag "Main" and message
     * "started" at level L the line is "[L] Main started".
     */
    public static final String sLogMessageFormat = "[%s] %s %s";
    //endregion

    //region construtores
    public CrashlyticsLog(final UOLLogLevel logLevel) {
        super(logLevel);
    }
    //endregion

    @Override
    public UOLLogType getLogType() {
        // REMOTE is the key UOLLogManager files this logger under, so it receives entries sent
        // with REMOTE or ALL.
        return UOLLogType.REMOTE;
    }

    @Override
    public void customEvent(final String name, final Map<String, Object> customAttributes) {
        final Bundle params = new Bundle();

        if (customAttributes != null) {
            for (final Map.Entry<String, Object> entry : customAttributes.entrySet()) {

                final Object objectValue = entry.getValue();

                // Null values are skipped entirely, so neither a custom key nor a Bundle entry is
                // written for them.
                if (objectValue == null) {
                    continue;
                }

                if (objectValue instanceof String) {
                    final String stringValue = ((String) objectValue);

                    // The custom key keeps the raw attribute name while the Bundle key is
                    // normalized, so "user id" is the Crashlytics key "user id" but the Analytics
                    // parameter "user_id".
                    crashlyticsCustomKey(entry, stringValue);
                    params.putString(normalizeData(entry.getKey()), normalizeData(stringValue));

                } else if (objectValue instanceof Integer) {
                    final Integer integerValue = ((Integer) objectValue);

                    crashlyticsCustomKey(entry, integerValue);
                    params.putInt(normalizeData(entry.getKey()), integerValue);

                } else if (objectValue instanceof Long) {
                    final Long longValue = ((Long) objectValue);

                    crashlyticsCustomKey(entry, longValue);
                    params.putLong(normalizeData(entry.getKey()), longValue);

                } else if (objectValue instanceof Double) {
                    final Double doubleValue = ((Double) objectValue);

                    crashlyticsCustomKey(entry, doubleValue);
                    params.putDouble(normalizeData(entry.getKey()), doubleValue);

                } else if (objectValue instanceof Float) {
                    final Float floatValue = ((Float) objectValue);

                    crashlyticsCustomKey(entry, floatValue);
                    params.putFloat(normalizeData(entry.getKey()), floatValue);

                } else if (objectValue instanceof Boolean) {
                    final Boolean booleanValue = ((Boolean) objectValue);

                    crashlyticsCustomKey(entry, booleanValue);
                    params.putBoolean(normalizeData(entry.getKey()), booleanValue);

                } else {
                    // A value of any other type, for example a Character or a nested Map, is
                    // reported on Android's Log and left out of both Crashlytics and the event.
                    Log.e(LOG_TAG, "Tipo do valor do atributo não tratado: " + objectValue.getClass());
                }
            }
        }

        // The Bundle is filled even when this check fails; it is then dropped without being sent.
        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.FIREBASE_EVENTS)) {
            // Put after the attributes, so an attribute whose key normalizes to "event_name" is
            // overwritten by the event's normalized name.
            params.putString(EVENT_NAME_KEY, normalizeData(name));
            UOLFabricManager.getInstance().getFirebaseAnalytics().logEvent(normalizeData(name), params);
        }
    }

    /**
     * One overload per supported value type, so the matching FirebaseCrashlytics.setCustomKey
     * overload is picked at compile time; each does nothing unless CRASHLYTICS is initialized.
     */
    private void crashlyticsCustomKey(final Map.Entry<String, Object> entry, final Integer value) {
        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.CRASHLYTICS)) {
            FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), value);
        }
    }

    private void crashlyticsCustomKey(final Map.Entry<String, Object> entry, final Long value) {
        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.CRASHLYTICS)) {
            FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), value);
        }
    }

    private void crashlyticsCustomKey(final Map.Entry<String, Object> entry, final Double value) {
        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.CRASHLYTICS)) {
            FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), value);
        }
    }

    private void crashlyticsCustomKey(final Map.Entry<String, Object> entry, final Float value) {
        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.CRASHLYTICS)) {
            FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), value);
        }
    }

    private void crashlyticsCustomKey(final Map.Entry<String, Object> entry, final String value) {
        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.CRASHLYTICS)) {
            FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), value);
        }
    }

    private void crashlyticsCustomKey(final Map.Entry<String, Object> entry, final Boolean value) {
        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.CRASHLYTICS)) {
            FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), value);
        }
    }

    private String normalizeData(final String data) {
        // Spaces and hyphens become underscores first, then every character outside ASCII letters,
        // digits and underscore is removed: "Compra-Concluída 2" becomes "Compra_Concluída_2" and
        // then "Compra_Concluda_2". A null input is returned as null.
        return data != null ? data.replaceAll("[ -]", "_").replaceAll("[^a-zA-Z0-9_]", "") : data;
    }

    @Override
    public void customEvent(final String name) {
        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.CRASHLYTICS)) {
            // The literal "event_name" equals EVENT_NAME_KEY; here the raw, unnormalized name is
            // stored.
            FirebaseCrashlytics.getInstance().setCustomKey("event_name", name);
        }

        if (UOLFabricManager.getInstance().isInitialized(FabricComponent.FIREBASE_EVENTS)) {
            final Bundle params = new Bundle();
            params.putString(EVENT_NAME_KEY, normalizeData(name));

            // The event name and its only parameter both hold the normalized name.
            UOLFabricManager.getInstance().getFirebaseAnalytics().logEvent(normalizeData(name), params);
        }
    }

    @Override
    public void d(final String tag, final String message) {
        // Writes without checking CRASHLYTICS; UOLLogManager creates this logger only after
        // finding CRASHLYTICS initialized.
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.DEBUG.toString(), tag, message));
    }

    @Override
    public void e(final String tag, final String message) {
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.ERROR.toString(), tag, message));
    }

    @Override
    public void i(final String tag, final String message) {
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.INFO.toString(), tag, message));
    }

    @Override
    public void setString(final String key, final String value) {
        // No blank or initialization check here; UOLLogManager.setString drops blank keys or
        // values before calling.
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    @Override
    public void setUserIdentifier(final String userId) {
        if (userId != null) {
            // The same Base64 string is set as the user id on each initialized component, so both
            // back ends see one identifier for the user.
            final String encodedUserId = this.encodeUserIdWithBase64(userId);

            if (UOLFabricManager.getInstance().isInitialized(FabricComponent.CRASHLYTICS)) {
                FirebaseCrashlytics.getInstance().setUserId(encodedUserId);
            }

            if (UOLFabricManager.getInstance().isInitialized(FabricComponent.FIREBASE_EVENTS)) {
                UOLFabricManager.getInstance().getFirebaseAnalytics().setUserId(encodedUserId);
            }
        }
    }

    @Override
    public void v(final String tag, final String message) {
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.VERBOSE.toString(), tag, message));
    }

    @Override
    public void w(final String tag, final String message) {
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.WARN.toString(), tag, message));
    }

    //region AbstractUOLLog

    @Override
    public void d(final String tag, final String message, Throwable exception) {
        // The message is logged first and the exception recorded after it; every level, not only
        // errors, records the exception.
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.DEBUG.toString(), tag, message));
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void e(final String tag, final String message, Throwable exception) {
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.ERROR.toString(), tag, message));
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void i(final String tag, final String message, Throwable exception) {
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.INFO.toString(), tag, message));
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void v(final String tag, final String message, Throwable exception) {
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.VERBOSE.toString(), tag, message));
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void w(final String tag, final String message, Throwable exception) {
        FirebaseCrashlytics.getInstance().log(
                String.format(sLogMessageFormat, UOLLogLevel.WARN.toString(), tag, message));
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    //endregion
}
