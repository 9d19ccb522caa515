package br.com.obnelia.batepapo.model.business.monitor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.obnelia.batepapo.bean.room.RoomTokenBean;
import br.com.obnelia.batepapo.model.business.InvalidParamException;
import br.com.obnelia.batepapo.model.business.room.RoomRequest;
import br.com.obnelia.batepapo.utils.DeviceInfo;
import br.com.obnelia.batepapo.utils.Utils;
import br.com.obnelia.tools.communication.CommunicationException;
import br.com.obnelia.tools.communication.HttpException;
import br.com.obnelia.tools.communication.RequestHelper;

import java.io.IOException;

/**
 * Classe de serviço usada na saída de uma sala para realmente desconectar um determinado
 * user da sala.
 *
 */
public class QuitRoomService extends IntentService
{
  private static final String LOG_TAG = "QuitRoomService";

  /**
   * Constantes para os dados extras.
   */
  private static final String DATA_EXTRA = "DATA_EXTRA";
  private static final String DATA_EXTRA_URL = "DATA_EXTRA_URL";

  public QuitRoomService()
  {
    // The name labels the worker thread that runs onHandleIntent.
    super("QuitRoomService");
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    // Intents built by createIntent always carry both extras. Without extras there is nothing to
    // send.
    if (intent.getExtras() == null)
    {
      return;
    }

    RoomTokenBean roomTokenBean = (RoomTokenBean) intent.getExtras().get(DATA_EXTRA);
    String url = intent.getExtras().getString(DATA_EXTRA_URL);
    // Only the token bean is required, and the url is passed on as read.
    if (roomTokenBean != null)
    {
      try
      {
        RequestHelper requestHelper = RoomRequest.createRequest(url,
          roomTokenBean.getHost(), String.valueOf(roomTokenBean.getPort()),
          roomTokenBean.getRoomToken());
        requestHelper.addHeader("Origin", "http://android.app.chat.example");
        requestHelper.addHeader("Accept", "application/json");
        requestHelper.addHeader("User-Agent", DeviceInfo.getInstance().getUserAgent());
        // Runs on the IntentService worker thread, so the blocking call stays off the UI thread.
        // The response is ignored.
        requestHelper.executeRequest(Utils.getTimeout());
      }
      // Falhas na saída da sala são ignoradas
      catch (CommunicationException | HttpException | IOException | InvalidParamException e)
      {
      }
    }
  }

  /**
   * Método responsável por criar o intent com as informações necessárias.
   *
   * @param context       Contexto da aplicação
   * @param roomTokenBean Bean com os dados da sala
   * @param url           URL da requisição de saída
   * @return retorna o intent
   */
  public static Intent createIntent(Context context, RoomTokenBean roomTokenBean, String url)
  {
    // These keys must match the ones read in onHandleIntent.
    Intent intent = new Intent(context, QuitRoomService.class);
    intent.putExtra(DATA_EXTRA, roomTokenBean);
    intent.putExtra(DATA_EXTRA_URL, url);
    return intent;
  }
}
