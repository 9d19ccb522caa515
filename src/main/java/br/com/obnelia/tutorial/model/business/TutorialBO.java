/*
 * Decides whether the tutorial activity should open, using one boolean preference as the record
 * that it was already seen. The flag reads false until setTutorialShown stores true, so
 * showTutorialOnlyOnce keeps opening the screen on each call until that write happens.
 */
package br.com.obnelia.tutorial.model.business;

import static br.com.obnelia.tutorial.utils.Constants.KEY_PREFERENCE_TUTORIAL_SHOWN;
import static br.com.obnelia.tutorial.utils.Constants.PREFERENCE_BOOLEAN_DEFAULT_VALUE;

import android.content.Context;
import android.content.Intent;

import br.com.obnelia.tutorial.model.persistence.SharedPreferencesManager;

@SuppressWarnings("WeakerAccess")
public final class TutorialBO {

    private static final String LOG_TAG = "TutorialBO";

    /**
     * Show the Tutorial screen only once, on the first access.
     *
     * @param context       - A valid context instance.
     * @param tutorialClass - The tutorial activity class
     */
    public static void showTutorialOnlyOnce(Context context, Class tutorialClass) {
        if (!isTutorialShown(context)) {
            openTutorialScreen(context, tutorialClass);
        }
    }

    public static boolean isTutorialShown(Context context) {
        return SharedPreferencesManager.readPreferenceBoolean(context, KEY_PREFERENCE_TUTORIAL_SHOWN,
                PREFERENCE_BOOLEAN_DEFAULT_VALUE);
    }

    public static void setTutorialShown(Context context) {
        SharedPreferencesManager.writePreferenceBoolean(context, KEY_PREFERENCE_TUTORIAL_SHOWN, true);
    }

    /**
     * Starts the activity from the given context; the class passed in must be an activity the app
     * declares, or the start fails.
     */
    private static void openTutorialScreen(Context context, Class tutorialClass) {
        Intent tutorialActivity = new Intent(context, tutorialClass);
        context.startActivity(tutorialActivity);
    }

}
