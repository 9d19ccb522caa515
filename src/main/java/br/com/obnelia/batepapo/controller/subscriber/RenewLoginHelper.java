package br.com.obnelia.batepapo.controller.subscriber;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;

/**
 * Helper para iniciar/parar o renovador de login pro sistema.
 */
public final class RenewLoginHelper {

    private static final String LOG_TAG = "RenewLoginHelper";

    /**
     * Intervalo para renovar o login (10 minutos).
     */
    private static final int INTERVAL_RENEW_LOGIN = (60 * 1000 * 10);

    /**
     * Construtor privado para classes utilitárias.
     */
    private RenewLoginHelper() {
    }

    /**
     * Método para iniciar o Renovador de Login.
     *
     * @param context context de chamada.
     */
    public static void startRenewLoginManager(Context context) {
        // Se não for null o cookie.
        if ((ChatUOLSingleton.getInstance().getCookie() != null) && (context != null)) {

            // Gerenciador do alarme.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake the device; an alarm due during sleep
            // fires on wake. Nothing is scheduled without a cookie.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL_RENEW_LOGIN, INTERVAL_RENEW_LOGIN, getPendingIntent(context));
        }
    }

    /**
     * Método para parar o Renovador de Login.
     *
     * @param context context de chamada.
     */
    public static void stopRenewLoginManager(Context context) {
        // Se não for null o context.
        if (context != null) {

            // Gerenciador do alarme.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(getPendingIntent(context));
        }
    }

    /**
     * Método que retorna a {@link android.app.PendingIntent}.
     *
     * @param context context de chamada.
     */
    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, RenewLoginReceiver.class);
        // Start and stop both build this PendingIntent with request code 0 and the same intent.
        // Cancel therefore matches the scheduled alarm, and a second start replaces it instead of
        // adding another.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
