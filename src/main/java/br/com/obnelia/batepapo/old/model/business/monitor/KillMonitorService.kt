/*
 * Android service that saves the session's rooms through an injected SessionModel when the user
 * removes the app's task. Starting it does no work and returns START_NOT_STICKY, so the system
 * does not recreate it after killing it. onBind returns null, so clients cannot bind to it.
 */
package br.com.obnelia.batepapo.old.model.business.monitor

import android.app.Service
import android.content.Intent
import android.os.IBinder

import br.com.obnelia.batepapo.model.business.session.SessionModel

import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.inject

public class KillMonitorService : Service(), KoinComponent {

//  models
  private val sessionModel: SessionModel by inject()

  companion object {
    val LOG_TAG = KillMonitorService::class.java.simpleName
  }

  override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

    return Service.START_NOT_STICKY
  }

  override fun onTaskRemoved(rootIntent: Intent) {
    sessionModel.saveSessionRooms()
  }

  override fun onBind(intent: Intent): IBinder? {
    return null
  }

  override fun onDestroy() {}

}
