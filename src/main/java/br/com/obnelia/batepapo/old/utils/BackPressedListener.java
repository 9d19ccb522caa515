/*
 * Dialog click listener that, on any button, calls the given activity's onBackPressed, so the
 * dialog's action steps the screen back.
 */
package br.com.obnelia.batepapo.old.utils;

import android.app.Activity;
import android.content.DialogInterface;

public final class BackPressedListener implements DialogInterface.OnClickListener {

    public BackPressedListener(Activity activity) {
        this.activity  = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onBackPressed();
    }

    private final Activity  activity;

}
