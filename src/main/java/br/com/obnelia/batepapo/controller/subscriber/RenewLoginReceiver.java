package br.com.obnelia.batepapo.controller.subscriber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarme para renovar o login do usuário.
 */
public class RenewLoginReceiver extends BroadcastReceiver {

    /*
     * (non-Javadoc)
     *
     * @see android.content.BroadcastReceiver#onReceive(android.content .Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener is null, so the renewal result is not reported anywhere. The task takes no
        // parameters, so an empty array is passed.
        RenewLoginTask renewLogin = new RenewLoginTask(null, context);

        // Executa a TASK.
        renewLogin.executeAsyncTask(new String[0]);
    }
}
