package br.com.obnelia.batepapo.old.mechanism.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.obnelia.batepapo.old.model.business.room.ChatService;
import br.com.obnelia.old.batepapo.utils.UtilsBaseActivity;
import br.com.obnelia.tools.base.util.constants.BaseIntentConstants;
import br.com.obnelia.tools.log.model.business.UOLLog;

/**
 * Receives connectivity broadcasts and keeps the last known state in static fields, so every
 * instance and caller shares one state.
 */
public class NetworkMonitor extends BroadcastReceiver
{
    /**
     * String que indica de forma universal que o device acabou de ficar offline
     */
    public static final String INTENT_APP_OFFLINE = "br.com.obnelia.android.intent.OFFLINE";

    /**
     * String que indica de forma universal que o device acabou de ficar online
     */
    public static final String INTENT_APP_ONLINE = BaseIntentConstants.INTENT_NOTIFY_CONNECTION_ON;

    /**
     * TAG utilizada para envio de mensagens de log
     */
    public static final String LOG_TAG = NetworkMonitor.class.getSimpleName();

    /**
     * String que indica de forma universal que o serviço de chat ficou online
     */
    public static final String INTENT_APP_ONLINE_SERVICE = "br.com.obnelia.android.intent.ONLINE_SERVICE";

    /**
     * Armazena o estado mais recente do device em relação a sua conectividade
     */
    public static boolean sOnline = true;

    /**
     * Indica se a classe foi inicializada
     */
    public static boolean sInitialized = false;

    /**
     * Indica se houve mudança de estado entre online e offline desde a ultima verificação de conectividade
     */
    public static boolean sConnectionStateChanged = false;


    /**
     * Inicializa o monitoramento da conectividade do device
     *
     * @param context Instancia do contexto da aplicação
     */
    public static void initialize (Context context)
    {
        // Without a context the first connectivity check cannot run, so this fails at once instead
        // of leaving the monitor half set up.
        if (context == null)
        {
            throw new NullPointerException("context cannot be null!");
        }

        // This reads the current state but does not set sConnectionStateChanged, so initializing
        // never sends an online or offline notification by itself.
        sOnline      = NetworkMonitor.isOnline(context);
        sInitialized = true;
    }

    /**
     * Retorna se a monitor já está inicializado
     *
     * @return 'true' caso o monitoramento de conectividade esteja inicializado e 'false' se estiver encerrado
     */
    public static boolean isInitialized ()
    {
        return sInitialized;
    }

    /**
     * Indica se o device tem conectividade
     *
     * @param context Instancia do contexto da aplicação
     *
     * @return 'true' se o device está conectado e 'false' caso contrario
     */
    public static boolean isOnline (Context context)
    {
        boolean           result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting counts as online here.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            {
                result = true;
            }
            // Reached only when networkInfo is non-null, because result is true only in that case.
            if (result)
            {
                UOLLog.setString("Rede", networkInfo.getTypeName());
                UOLLog.d(LOG_TAG, "Rede: " + networkInfo.toString());
            }
        }
        return result;
    }

    /**
     * Envia as estados de conectividade da rede para a aplicação
     *
     * @param context Instancia do contexto da aplicação
     */
    public static void sendNetworkStateNotification(final Context context)
    {
        // Does nothing until a change has been flagged by setOnline and initialize has run.
        if (sConnectionStateChanged && context != null && sInitialized)
        {
            // Verifica se existem telas da aplicação em exibição
            int runningActivities = UtilsBaseActivity.getRunningActivitiesCount();
            // The change flag is cleared only inside this block, so with no screen showing the
            // change stays pending and is delivered on the next call.
            if (runningActivities > 0)
            {
                // Notifica se a conectividade está disponível ou não
                if (sOnline)
                {
                    context.sendBroadcast(new Intent(INTENT_APP_ONLINE));
                }
                else
                {
                    Intent intentOffline = new Intent(INTENT_APP_OFFLINE);
                    intentOffline.addCategory(Intent.CATEGORY_DEFAULT);
                    // Needed because the context may be the receiver's or the application's, not
                    // an Activity, and starting an activity from such a context requires a new
                    // task.
                    intentOffline.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentOffline);
                }

                // Desliga a sinalização de mudança de conectividade
                sConnectionStateChanged = false;
            }
            // This does not depend on any screen being shown, so it can be sent again on every
            // call while the flag stays set and the state is online.
            if (ChatService.Companion.isBoundService() && sOnline)
            {
                context.sendBroadcast(new Intent(INTENT_APP_ONLINE_SERVICE));
            }
        }
    }

    /**
     * Informa que o estado da conectividade foi modificado
     *
     * @param online Indica se a conexão de dados foi ativada ou desativada
     */
    public static void setOnline(boolean online)
    {
        // Always marks a change, even if the value did not change, so every connectivity broadcast
        // is treated as a transition.
        NetworkMonitor.sOnline = online;
        NetworkMonitor.sConnectionStateChanged = true;
    }

    /**
     * Recebe eventos do android o informando as variações na conectividade do device
     *
     * @param context Instancia do contexto da aplicação
     * @param intent  Intent contendo a informação sobre o estado da conectividade
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String log = "onReceive: " + intent.toString();

        //Verifica se a mudança de estado é o esperado
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null)
            {
                final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Sinaliza que o estado de conectividade foi modificado
                NetworkMonitor.setOnline(networkInfo != null && networkInfo.isConnectedOrConnecting());

                // Envia as estados de conectividade da rede para a aplicação
                sendNetworkStateNotification(context);
            }
        }
    }
    
    /**
     * Indica se o device já está online conectado
     *
     * @return 'true' se o device está conectado e 'false' caso contrario
     */
    public static boolean isOnline()
    {
        // Unlike isOnline(Context), this only returns the cached state and needs initialize to
        // have run first.
        if (sInitialized)
        {
            return sOnline;
        }
        throw new IllegalStateException("NetworkMonitor was not initialized! Call NetworkMonitor.initialize before calling this method!");
    }

}
