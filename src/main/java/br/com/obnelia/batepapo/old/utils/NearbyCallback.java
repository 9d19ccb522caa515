/*
 * Handler.Callback that, whenever handleMessage runs, starts the nearby flow for the stored
 * activity via UtilsView.startNearbyFlow, passing skipTransition through, and reports the message
 * as handled.
 */
package br.com.obnelia.batepapo.old.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public final class NearbyCallback implements Handler.Callback {
    private final Activity activity;
    private final boolean skipTransition;

    public NearbyCallback(Activity activity, boolean skipTransition) {
        this.activity = activity;
        this.skipTransition = skipTransition;
    }

    @Override
    public boolean handleMessage(Message msg) {
        UtilsView.startNearbyFlow(activity, skipTransition, msg);
        return true;
    }

}
