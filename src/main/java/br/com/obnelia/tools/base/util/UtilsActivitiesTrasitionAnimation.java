package br.com.obnelia.tools.base.util;

import android.app.Activity;

/**
 * Transitions between activities.
 */
public final class UtilsActivitiesTrasitionAnimation {

    private UtilsActivitiesTrasitionAnimation() {
    }

    /**
     * Fades the finishing activity out; call it right after finish().
     */
    public static void fadeExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
