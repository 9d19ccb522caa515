package br.com.obnelia.batepapo.mechanism.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.obnelia.batepapo.BPLogger;
import br.com.obnelia.batepapo.model.business.crash.CrashLogger;
import br.com.obnelia.batepapo.model.business.room.ChatService;
import br.com.obnelia.batepapo.utils.UtilsBaseActivity;
import br.com.obnelia.batepapo.view.SplashScreenActivity;

/**
 * Classe utilizada para monitorar a conectividade do device
 *
 */
public class NetworkMonitor extends BroadcastReceiver
{
  private static final String LOG_TAG = "NetworkMonitor";

  /**
   * Intent utilizada para informar que o app está online
   */
  public static final String INTENT_APP_ONLINE = "br.com.obnelia.android.intent.ONLINE";
  /**
   * Intent utilizada para informar que o app está offline
   */
  public static final String INTENT_APP_OFFLINE = "br.com.obnelia.android.intent.OFFLINE";
  /**
   * Intent utilizada para informar ao serviço que o app está online.
   */
  public static final String INTENT_APP_ONLINE_SERVICE = "br.com.obnelia.android.intent.ONLINE_SERVICE";

  /**
   * Atualmente está online?
   */
  private static boolean sOnline = true;

  /**
   * Indica se o estado de conexão mudou e ainda não foi notificado à interface.
   */
  private static boolean sConnectionStateChanged;

  /**
   * Se o Monitor foi inicializado
   */
  private static boolean sInitialized;

  /**
   * Any call marks the state as changed, even when the value is unchanged, so the next
   * notification is sent.
   */
  private static void setOnline(boolean online)
  {
    sOnline = online;
    sConnectionStateChanged = true;
  }

  /**
   * É necessário inicializar a NetworkMonitor usando este método antes de utiliza-la.
   *
   * @param context Contexto da aplicação
   */
  public static void initialize(Context context)
  {
    if (context == null)
    {
      throw new NullPointerException("context cannot be null!");
    }

    // Reads the current state without setting the changed flag, so no notification is sent for the
    // startup state.
    sOnline = isOnline(context);
    sInitialized = true;
  }

  /**
   * Obtém a informação se a aplicação está correntemente conectada.
   *
   * @param context Contexto da aplicação
   * @return retorna true se há conexão, senão retorna false.
   */
  private static boolean isOnline(Context context)
  {
    boolean isConnected = false;
    ConnectivityManager connectivityManager =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null)
    {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      // A network that is still connecting already counts as online.
      if (networkInfo != null && networkInfo.isConnectedOrConnecting())
      {
        isConnected = true;
      }

      // networkInfo is non-null here because isConnected is set only when it is.
      if (isConnected)
      {
        CrashLogger.setString("Rede", networkInfo.getTypeName());
        CrashLogger.log("Rede: " + networkInfo.toString());
      }
    }

    return isConnected;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent == null)
    {
      return;
    }

    String intentAction = intent.getAction();
    if (!intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION))
    {
      return;
    }

    ConnectivityManager connectivityManager =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null)
    {
      NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
      // No active network counts as offline. Connecting counts as online, the same rule as
      // isOnline(Context).
      setOnline(activeNetwork != null && activeNetwork.isConnectedOrConnecting());
      sendNetworkStateNotification(context);
    }
  }

  /**
   * Informa se houve mudanças de estado de rede, e se houve, envia a notificação.
   *
   * @param context Contexto da aplicação
   */
  public static void sendNetworkStateNotification(Context context)
  {
    // The flag is cleared only after the interface was notified, so a change seen while no
    // activity runs is kept and delivered on a later call.
    if (!sConnectionStateChanged || context == null)
    {
      return;
    }

    // Before initialize, changes are recorded but nothing is sent.
    if (sInitialized)
    {
      // Notifica a interface sobre a atualização da rede, se houver alguma activity rodando.
      // Se não houver, não disparamos nenhuma intent.
      if (UtilsBaseActivity.getRunningActivitiesCount() > 0 ||
          SplashScreenActivity.isRunningActivity())
      {
        if (sOnline)
        {
          // Going online is a broadcast, while going offline opens a screen through the OFFLINE
          // action.
          context.sendBroadcast(new Intent(INTENT_APP_ONLINE));
        }
        else
        {
          Intent intent = new Intent(INTENT_APP_OFFLINE);
          intent.addCategory(Intent.CATEGORY_DEFAULT);
          // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context
          // such as a receiver's.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
        BPLogger.INSTANCE.i(LOG_TAG,
          "Atualizando Estado de Rede: " + (sOnline ? "Online" : "Offline"));
        // Cleared only here, so the service broadcast below does not consume the change. While no
        // activity runs, each call repeats that broadcast.
        sConnectionStateChanged = false;
      }

      // Notifica o serviço independente de haver ou não activity aberta pois o serviço
      // pode estar rodando em backgroud.
      if (ChatService.isBoundService() && sOnline)
      {
        // Only the online transition reaches the service, which reacts by reconnecting all rooms.
        context.sendBroadcast(new Intent(INTENT_APP_ONLINE_SERVICE));
      }
    }
  }

  /**
   * Obtém o estado atual de rede, se está ou não online.
   * É necessário que a NetworkMonitor tenha sido inicializada antes de usar esse método.
   *
   * @return retorna true caso esteja conectado, senão retorna false.
   */
  public static boolean isOnline()
  {
    // Reading the state before initialize fails instead of returning the default true.
    if (!sInitialized)
    {
      throw new IllegalStateException("NetworkMonitor was not initialized! " +
                                      "Call NetworkMonitor.initialize before calling this method!");
    }
    return sOnline;
  }

  /**
   * Obtém a informação se o monitor já foi inicializado.
   *
   * @return retorna true se o monitor já foi inicializado, senão retorna false
   */
  public static boolean isInitialized()
  {
    return sInitialized;
  }
}
