/*
 * Reads and writes boolean preferences in one private preferences file, shared by every caller.
 * Each call looks the file up again through the given context, falling back to a fixed default
 * name while no name has been set.
 */
package br.com.obnelia.tutorial.model.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public final class SharedPreferencesManager {

    private static final String DEFAULT_SHARED_PREFERENCES_NAME = "UOL_TUTORIAL_SHARED_PREFERENCES";

    private static String sSharedPreferencesName;

    private SharedPreferencesManager() {
        //no instance
    }

    public static boolean readPreferenceBoolean(Context context, @NonNull String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void writePreferenceBoolean(Context context, @NonNull String key, boolean value) {
        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferencesEditor(context);

        sharedPreferencesEditor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sharedPreferencesEditor.apply();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        if (sSharedPreferencesName == null) {
            sSharedPreferencesName = DEFAULT_SHARED_PREFERENCES_NAME;
        }
        return context.getSharedPreferences(sSharedPreferencesName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.edit();
    }

}
