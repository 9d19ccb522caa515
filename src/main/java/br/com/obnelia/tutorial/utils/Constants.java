/*
 * Preference key and default shared by the tutorial code; the default false means not yet shown.
 */
package br.com.obnelia.tutorial.utils;

@SuppressWarnings("WeakerAccess")
public final class Constants {

    public static final String KEY_PREFERENCE_TUTORIAL_SHOWN = "KEY_PREFERENCE_TUTORIAL_SHOWN";
    public static final boolean PREFERENCE_BOOLEAN_DEFAULT_VALUE = false;

    private Constants() {
        // no instance
    }

}
