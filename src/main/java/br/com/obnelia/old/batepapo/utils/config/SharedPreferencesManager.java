/*
 * Wraps Android SharedPreferences with static read, write and remove helpers. Each call finds the
 * preferences file through UOLSingleton's application context and the current name, which defaults
 * to DEFAULT_SHARED_PREFERENCES_NAME. The name is looked up on every call, so changing it sends
 * all later calls to another file. When no preferences are available, reads return their default
 * and writes do nothing. Each write gets its own editor and commits at once.
 */
package br.com.obnelia.old.batepapo.utils.config;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import br.com.obnelia.tools.base.UOLSingleton;

public final class SharedPreferencesManager {

    public static final String EMPTY_STRING = ""; //$NON-NLS-1$
    /**
     * Null until set; getSharedPreferences() replaces null with the default name.
     */
    public static String sSharedPreferencesName;
    public static final String DEFAULT_SHARED_PREFERENCES_NAME = "UOL_SHARED_PREFERENCES";

    @Nullable
    public static SharedPreferences getSharedPreferences() {
        if (sSharedPreferencesName == null) {
            sSharedPreferencesName = DEFAULT_SHARED_PREFERENCES_NAME;
        }
        return getSharedPreferences(sSharedPreferencesName);
    }

    /**
     * Not checked: passing null brings back the default name at the next lookup, and an empty
     * string is used as given.
     */
    public static void setSharedPreferencesName(String name) {
        sSharedPreferencesName = name;
    }

    /**
     * Each call creates a fresh editor, so edits are never shared between helper calls.
     */
    @Nullable
    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences != null ? sharedPreferences.edit() : null;
    }

    public static boolean hasPreference(final String tag) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        // Returns false both when the key is absent and when no preferences are available.
        return sharedPreferences != null ? sharedPreferences.contains(tag) : false;
    }

    public static boolean readPreferenceBoolean(final String tag) {
        return readPreferenceBoolean(tag, false);
    }

    /**
     * The default is returned when the key is missing. SharedPreferences throws ClassCastException
     * when the stored value under that key has another type.
     */
    public static boolean readPreferenceBoolean(final String tag, final boolean defaultValue) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences != null ? sharedPreferences.getBoolean(tag, defaultValue) : defaultValue;
    }

    /**
     * Falls back to -1, so a stored -1 looks the same as a missing key.
     */
    public static int readPreferenceInt(final String tag) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences != null ? sharedPreferences.getInt(tag, -1) : -1;
    }

    public static int readPreferenceInt(final String tag, final int defaultValue) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences != null ? sharedPreferences.getInt(tag, defaultValue) : defaultValue;
    }

    /**
     * Uses the same -1 fallback as readPreferenceInt, as a long.
     */
    public static long readPreferenceLong(final String tag) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences != null ? sharedPreferences.getLong(tag, -1) : -1;
    }

    public static long readPreferenceLong(final String tag, final long defaultValue) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences != null ? sharedPreferences.getLong(tag, defaultValue) : defaultValue;
    }

    /**
     * Falls back to EMPTY_STRING, so a stored "" looks the same as a missing key.
     */
    public static String readPreferenceString(final String tag) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences != null ? sharedPreferences.getString(tag, EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * A null defaultValue is allowed and comes back unchanged when the key is missing.
     */
    public static String readPreferenceString(final String tag, final String defaultValue) {
        final SharedPreferences sharedPreferences = getSharedPreferences();
        String result = defaultValue;
        if (sharedPreferences != null) {
            result = sharedPreferences.getString(tag, defaultValue);
        }
        return result;
    }

    /**
     * commit writes on the calling thread before returning; its success flag is not passed back to
     * the caller.
     */
    public static void removePreference(final String tag) {
        final SharedPreferences.Editor editor = getSharedPreferencesEditor();
        if (editor != null) {
            editor.remove(tag);
            editor.commit();
        }
    }

    public static void writePreferenceBoolean(final String tag, final boolean value) {
        final SharedPreferences.Editor editor = getSharedPreferencesEditor();
        if (editor != null) {
            editor.putBoolean(tag, value);
            editor.commit();
        }
    }

    public static void writePreferenceInt(final String tag, final int value) {
        final SharedPreferences.Editor editor = getSharedPreferencesEditor();
        if (editor != null) {
            editor.putInt(tag, value);
            editor.commit();
        }
    }

    public static void writePreferenceLong(final String tag, final long value) {
        final SharedPreferences.Editor editor = getSharedPreferencesEditor();
        if (editor != null) {
            editor.putLong(tag, value);
            editor.commit();
        }
    }

    /**
     * A null value passed to putString removes the key, as the SharedPreferences editor defines.
     */
    public static void writePreferenceString(final String tag, final String value) {
        final SharedPreferences.Editor editor = getSharedPreferencesEditor();
        if (editor != null) {
            editor.putString(tag, value);
            editor.commit();
        }
    }

    /**
     * Returns null when UOLSingleton has no instance. Otherwise it opens the named file in
     * MODE_PRIVATE from the application context, so only this app can read it.
     */
    @Nullable
    public static SharedPreferences getSharedPreferences(final String preferencesName) {
        SharedPreferences sharedPreferences = null;
        if (UOLSingleton.getInstance() != null) {
            final Context ctx = UOLSingleton.getInstance().getApplicationContext();
            sharedPreferences = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            if (sharedPreferences == null) {
                sharedPreferences = ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            }
        }
        return sharedPreferences;
    }
}
