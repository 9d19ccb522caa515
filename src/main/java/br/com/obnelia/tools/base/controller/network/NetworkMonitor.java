package br.com.obnelia.tools.base.controller.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;

/**
 * Follows the device connectivity once started and broadcasts
 * {@link BaseIntentConstants#INTENT_NOTIFY_CONNECTION_ON} / {@code _OFF} on each change.
 */
public class NetworkMonitor extends BroadcastReceiver {

    private static NetworkMonitor sReceiver;

    private static boolean sOnline;

    private static boolean sInitialized;

    /**
     * Reads the current state and registers for changes; later calls only read the state again.
     */
    public static synchronized void startMonitoring(Context context) {
        Context applicationContext = context.getApplicationContext();
        sOnline = isOnline(applicationContext);
        if (sReceiver == null) {
            sReceiver = new NetworkMonitor();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationContext.registerReceiver(sReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                applicationContext.registerReceiver(sReceiver, filter);
            }
        }
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * @return the last known state; false before {@link #startMonitoring(Context)}.
     */
    public static boolean isOnline() {
        return sInitialized && sOnline;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            boolean online = isOnline(context);
            if (online != sOnline) {
                sOnline = online;
                Intent notification = new Intent(online ? BaseIntentConstants.INTENT_NOTIFY_CONNECTION_ON
                        : BaseIntentConstants.INTENT_NOTIFY_CONNECTION_OFF);
                notification.setPackage(context.getPackageName());
                context.sendBroadcast(notification);
            }
        }
    }
}
