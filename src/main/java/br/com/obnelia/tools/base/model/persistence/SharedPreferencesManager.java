package br.com.obnelia.tools.base.model.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the library's values in one shared preferences file.
 */
public final class SharedPreferencesManager {

    public static final String SHARED_PREFERENCES_NAME = "UOL_SHARED_PREFERENCES";

    private SharedPreferencesManager() {
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String readPreferenceString(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static void writePreferenceString(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean readPreferenceBoolean(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void writePreferenceBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
