/*
 * Static helpers that read and write typed values in one SharedPreferences file opened in private
 * mode. The file name comes from setSharedPreferencesName, or falls back to
 * DEFAULT_SHARED_PREFERENCES_NAME on first access if none was set. Every write opens its own
 * editor and calls commit, which writes synchronously, so the value is stored before the method
 * returns. Reads without an explicit default return -1 for int and long, EMPTY_STRING for strings
 * and false for booleans.
 */
package br.com.obnelia.batepapo.utils.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPreferencesManager {

    private static final String DEFAULT_SHARED_PREFERENCES_NAME = "UOL_SHARED_PREFERENCES";
    private static final String EMPTY_STRING = "";

    /**
     * Stays null until set; the first access fixes the default name here, and a later
     * setSharedPreferencesName points subsequent calls at a different file whose values are
     * separate.
     */
    private static String sSharedPreferencesName;

    private SharedPreferencesManager() {
    }

    /**
     * Call before any read or write so that every value lands in the same file.
     */
    public static void setSharedPreferencesName(final String preferencesName) {
        sSharedPreferencesName = preferencesName;
    }

    /**
     * Looked up anew on each call; Context.getSharedPreferences returns the process-wide instance
     * for the given name.
     */
    private static SharedPreferences getSharedPreferences(final Context context) {

        if(sSharedPreferencesName == null) {
            sSharedPreferencesName = DEFAULT_SHARED_PREFERENCES_NAME;
        }

        return context.getSharedPreferences(sSharedPreferencesName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(final Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * A stored -1 cannot be told apart from a missing key; use hasPreference or the overload with
     * a default to distinguish them. SharedPreferences throws ClassCastException if the key holds
     * a non-long value.
     */
    public static long readPreferenceLong(final Context context, final String key) {

        final SharedPreferences preferences = getSharedPreferences(context);

        return preferences.getLong(key, -1L);
    }

    public static long readPreferenceLong(final Context context, final String key, final long defValue) {

        final SharedPreferences preferences = getSharedPreferences(context);

        return preferences.getLong(key, defValue);
    }

    /**
     * commit's boolean result is not passed back to the caller.
     */
    public static void writePreferenceLong(final Context context, final String key, final long value) {

        final SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * As with longs, -1 means either missing or a stored -1, and a key holding another type throws
     * ClassCastException.
     */
    public static int readPreferenceInt(final Context context, final String key) {

        final SharedPreferences preferences = getSharedPreferences(context);

        return preferences.getInt(key, -1);
    }

    public static int readPreferenceInt(final Context context, final String key, final int defValue) {

        final SharedPreferences preferences = getSharedPreferences(context);

        return preferences.getInt(key, defValue);
    }

    public static void writePreferenceInt(final Context context, final String key, final int value) {

        final SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Falls back to EMPTY_STRING when the key is missing.
     */
    public static String readPreferenceString(final Context context, final String key) {

        final SharedPreferences preferences = getSharedPreferences(context);

        return preferences.getString(key, EMPTY_STRING);
    }

    public static String readPreferenceString(final Context context, final String key, final String defValue) {

        final SharedPreferences preferences = getSharedPreferences(context);

        return preferences.getString(key, defValue);
    }

    public static void writePreferenceString(final Context context, final String key, final String value) {

        final SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Delegates with false as the default.
     */
    public static boolean readPreferenceBoolean(final Context context, final String key) {

        return readPreferenceBoolean(context, key, false);
    }

    public static boolean readPreferenceBoolean(final Context context, final String key, final boolean defValue) {

        final SharedPreferences preferences = getSharedPreferences(context);

        return preferences.getBoolean(key, defValue);
    }

    public static void writePreferenceBoolean(final Context context, final String key, final boolean value) {

        final SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * True whatever type the stored value has.
     */
    public static boolean hasPreference(final Context context, final String key) {

        final SharedPreferences preferences = getSharedPreferences(context);

        return preferences.contains(key);
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public static void removePreference(final Context context, final String key) {

        final SharedPreferences.Editor editor = getSharedPreferencesEditor(context);
        editor.remove(key);
        editor.commit();
    }

}
