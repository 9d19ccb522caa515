package br.com.obnelia.batepapo.model.business.room;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;

import br.com.obnelia.batepapo.BPLogger;
import br.com.obnelia.batepapo.bean.room.RoomTokenBean;
import br.com.obnelia.batepapo.bean.room.bpm.Room;
import br.com.obnelia.batepapo.mechanism.network.NetworkMonitor;
import br.com.obnelia.batepapo.model.business.bpm.BpmManager;
import br.com.obnelia.batepapo.model.business.crash.CrashLogger;
import br.com.obnelia.batepapo.model.business.room.bpmodule.RoomThreadListener;
import br.com.obnelia.batepapo.model.business.room.bpmodule.RoomWebSocketThread;
import br.com.obnelia.batepapo.utils.UtilsView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Service responsável por manter as conexão de todas as salas abertas e se reconectar ou se
 * desconectar das mesmas dependendo do status da conexão.
 *
 */
public class ChatService extends Service implements RoomThreadListener
{
  private static final String LOG_TAG = "ChatService";
  /**
   * Held while iterating, reconnecting, clearing or removing. addRoomThread and sendMessage use
   * the concurrent map without it.
   */
  private final Object                                    mListenRoomThreadsLock       =
    new Object();
  /**
   * Keyed by room id. joinRoom does not add here; entries arrive only through the addRoomThread
   * callback.
   */
  private final ConcurrentMap<String, RoomWebSocketThread> listRoomWebSocketThreads    =
    new ConcurrentHashMap<>();
  private final IBinder mBinder = new LocalBinder();
  private Messenger            mMessenger;
  private AppOnlineReceiver    mAppOnlineReceiver;
  /**
   * Static, so it reflects the last bind or unbind of any instance. NetworkMonitor reads it to
   * decide on the service broadcast.
   */
  private static boolean mIsBoundService;

  /**
   * @return retorna true caso tenha algum serviço conectado
   */
  public static boolean isBoundService()
  {
    return mIsBoundService;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    mAppOnlineReceiver = new AppOnlineReceiver();
    // Registered for the whole service lifetime and unregistered in onDestroy.
    registerReceiver(mAppOnlineReceiver, new IntentFilter(NetworkMonitor.INTENT_APP_ONLINE_SERVICE));
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    mIsBoundService = true;
    Bundle bundle = intent.getExtras();
    // The messenger is replaced only when the bind intent has extras. Otherwise the previous one,
    // possibly null, is handed to new room threads.
    if (bundle != null)
    {
      mMessenger = (Messenger) bundle.get("br.com.obnelia.batepapo.model.business.room.EXTRA_MESSENGER");
    }

    return mBinder;
  }

  @Override
  public boolean onUnbind(Intent intent)
  {
    mIsBoundService = false;
    return super.onUnbind(intent);
  }

  @Override
  public void onDestroy()
  {
    UtilsView.unregisterBroadcastReceiver(this, mAppOnlineReceiver);
    super.onDestroy();
  }

  /**
   * Método responsável por entrar na sala
   *
   * @param roomId    ID da sala
   * @param roomData  Dados da sala
   * @param bpTokenId Token da sala para se conectar
   */
  public void joinRoom(String roomId, RoomTokenBean roomData, String bpTokenId)
  {
    // Blank ids are ignored, matching addRoomThread and removeRoomThread.
    if (roomId == null || roomId.trim().length() == 0)
    {
      return;
    }

    RoomWebSocketThread roomWebSocketThread = new RoomWebSocketThread(roomId,
      bpTokenId, roomData, mMessenger, this);

    // Until an entry for this id exists in the map, sendMessage only logs a missing room and
    // exitRoom does nothing.
    roomWebSocketThread.start();

    CrashLogger.logDate();
    CrashLogger.log("Criou a thread no ChatService e deu start");
  }

  /**
   * Método responsável por se conectar a todas as salas em aberto
   */
  public void reconnectAllRooms()
  {
    CrashLogger.log("ChatService: reconnectAllRooms");

    synchronized (mListenRoomThreadsLock)
    {
      for (Map.Entry<String, RoomWebSocketThread> stringRoomWebsocketThreadEntry : listRoomWebSocketThreads
        .entrySet())
      {
        RoomWebSocketThread roomWebSocketThread = stringRoomWebsocketThreadEntry.getValue();
        // Only disconnected sockets are reconnected, so repeated calls leave live rooms untouched.
        if (!roomWebSocketThread.isWebSocketConnected())
        {
          roomWebSocketThread.reconnect();
        }
      }
    }
  }

  /**
   * Método responsável por se conectar ao socket da sala
   *
   * @param roomId ID da sala que deve se conectar
   */
  public void reconnectAtRoom(String roomId)
  {
    synchronized (mListenRoomThreadsLock)
    {
      // Unknown room ids are ignored.
      if (listRoomWebSocketThreads.containsKey(roomId))
      {
        RoomWebSocketThread roomWebSocketThread = listRoomWebSocketThreads.get(roomId);
        if (!roomWebSocketThread.isWebSocketConnected())
        {
          roomWebSocketThread.reconnect();
        }
      }
    }
  }

  /**
   * Método responsável por enviar mensagem à uma determinada sala utilizando o socket
   *
   * @param msg    Mensagem que deve ser enviada
   * @param roomId ID da sala
   */
  public void sendMessage(String msg, String roomId)
  {
    if (listRoomWebSocketThreads.containsKey(roomId))
    {
      RoomWebSocketThread roomWebSocketThread = listRoomWebSocketThreads.get(roomId);
      roomWebSocketThread.sentMessage(msg);
    }
    else
    {
      // A missing room is logged and reported as a non-fatal exception, and the message is
      // dropped.
      String exceptionMsg = "Não encontrou sala na lista de salas! roomId = " + roomId;
      BPLogger.INSTANCE.w(LOG_TAG, exceptionMsg);
      CrashLogger.log(exceptionMsg);
      CrashLogger.logException(new Exception("Não encontrou sala na lista de salas" +
                                             " para enviar mensagem! roomId = " + roomId));
    }
  }

  /**
   * Método responsável por sair da sala
   *
   * @param roomId ID da sala que deve sair
   */
  public void exitRoom(String roomId)
  {
    CrashLogger.log("ChatService: setOutRoom");
    // Removing before disconnecting means a later disconnect callback finds no entry, so
    // reconnectAtRoom does not bring the room back.
    RoomWebSocketThread roomWebSocketThread = removeRoomThread(roomId);
    if (roomWebSocketThread != null)
    {
      roomWebSocketThread.disconnect();
    }
  }

  /**
   * Método responsável por sair de todas as salas
   */
  public void exitAllRooms()
  {
    synchronized (mListenRoomThreadsLock)
    {
      for (Map.Entry<String, RoomWebSocketThread> stringRoomWebSocketThreadEntry : listRoomWebSocketThreads
        .entrySet())
      {
        stringRoomWebSocketThreadEntry.getValue().disconnect();
      }

      // Cleared inside the same lock, so reconnectAtRoom on another thread cannot find these rooms
      // afterwards.
      listRoomWebSocketThreads.clear();
    }
  }

  @Override
  public boolean addRoomThread(String roomId, RoomWebSocketThread roomWebSocketThread)
  {
    if (roomId == null || roomId.trim().length() == 0)
    {
      return false;
    }

    // A later thread for the same id replaces the earlier one, which is disconnected so its
    // socket does not stay open.
    RoomWebSocketThread previous = listRoomWebSocketThreads.put(roomId, roomWebSocketThread);
    if (previous != null && previous != roomWebSocketThread)
    {
      previous.disconnect();
    }
    return true;
  }

  @Override
  public void onDisconnectRoomToTryReconnect(String roomId)
  {
    CrashLogger.log("ChatService: onDisconnectRoomToTryReconnect: " + roomId);

    // A null id is logged but not reconnected.
    if (roomId != null)
    {
      reconnectAtRoom(roomId);
    }
  }

  /**
   * Remove a thread da sala
   *
   * @param roomId ID da sala que deve remover a thread
   * @return retorna a thread, null caso não exista nenhum thread nessa sala ou inconsistência com
   * o ID da mesma
   */
  private RoomWebSocketThread removeRoomThread(String roomId)
  {
    if (roomId == null || roomId.trim().length() == 0)
    {
      return null;
    }
    RoomWebSocketThread roomWebSocketThread;
    synchronized (mListenRoomThreadsLock)
    {
      // Taken under the lock so a removal cannot interleave with iteration in reconnectAllRooms or
      // exitAllRooms.
      roomWebSocketThread = listRoomWebSocketThreads.remove(roomId);
    }
    return roomWebSocketThread;
  }

  /**
   * Classe de "Binder" para criar uma relação local entre a Activity e o Service
   *
   */
  public final class LocalBinder extends Binder
  {
    // Método responsável pela conexão com o service
    final ChatService getService()
    {
      // Gives bound clients in the same process direct access to this instance.
      return ChatService.this;
    }
  }

  /**
   * Broadcast Receiver avisando que está online depois de ficar offline
   *
   */
  final class AppOnlineReceiver extends BroadcastReceiver
  {
    private AppOnlineReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      // Conecta o socket
      reconnectAllRooms();
      // Se conecta no signaling também
      List<Room> listRoom = BpmManager.INSTANCE.listOnlyBPMRoomsOpened();
      // Only the first opened BPM room is used to reconnect signaling, and an empty list skips it.
      if (!listRoom.isEmpty())
      {
        BpmManager.INSTANCE.reconnectSocketSignaling(listRoom.get(0));
      }
    }
  }
}
