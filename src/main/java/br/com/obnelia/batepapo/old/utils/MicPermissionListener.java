/*
 * Dialog click listener that opens this app's details page in system settings through
 * UtilsView.openConfigInfoApp, where microphone access can be granted.
 */
package br.com.obnelia.batepapo.old.utils;

import android.app.Activity;
import android.content.DialogInterface;

public final class MicPermissionListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UtilsView.openConfigInfoApp(activity);
    }

    private final Activity  activity;

    public MicPermissionListener(Activity activity) {
        this.activity  = activity;
    }

}
