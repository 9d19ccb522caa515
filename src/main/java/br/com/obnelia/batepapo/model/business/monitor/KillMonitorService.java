/*
 * Service that acts only when the user removes the app's task: it tells BpmManager to quit every
 * BPM room and leaves all chat rooms in the background. Binding it always returns null.
 */
package br.com.obnelia.batepapo.model.business.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import br.com.obnelia.batepapo.model.business.bpm.BpmManager;
import br.com.obnelia.batepapo.model.business.room.RoomManager;

public class KillMonitorService extends Service
{
  private static final String LOG_TAG = "KillMonitorService";

  @Override
  public void onTaskRemoved(Intent rootIntent)
  {
    BpmManager.INSTANCE.sendQuitAllBPMRooms();
    RoomManager.getInstance().leaveAllRoomsInBackground();
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // START_NOT_STICKY means the system does not recreate the service after killing its process.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy()
  {
  }
}
