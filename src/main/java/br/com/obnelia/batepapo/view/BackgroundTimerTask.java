/*
 * A timer task that, when it runs with its context still alive and no app activity running, leaves
 * all rooms. It also stops geolocation invites and login renewal, then broadcasts that the room
 * list changed. The context is held through a weak reference, so a scheduled task does not keep it
 * alive.
 */
package br.com.obnelia.batepapo.view;

import android.content.Context;
import android.content.Intent;

import br.com.obnelia.batepapo.controller.subscriber.RenewLoginHelper;
import br.com.obnelia.batepapo.model.business.geolocation.GeolocationInviteManager;
import br.com.obnelia.batepapo.model.business.room.RoomManager;
import br.com.obnelia.batepapo.utils.UtilsBaseActivity;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * Task é responsável por encerrar as salas.
 *
 */
public class BackgroundTimerTask extends TimerTask {

	private static final String TAG = BackgroundTimerTask.class.getSimpleName();

	private WeakReference<Context> mContext = null;

	/**
	 * Construtor
	 *
	 */
	public BackgroundTimerTask(final Context context) {
		// If the context has been garbage collected by the time the task runs, run does nothing.
		mContext = new WeakReference<>(context);
	}

	@Override
	public void run() {

		// The activity count is checked when the timer fires, not when it is scheduled. If an
		// activity came back in the meantime, the rooms stay open.
		if(mContext != null && mContext.get() != null && UtilsBaseActivity.getRunningActivitiesCount() == 0) {
			RoomManager.getInstance().leaveAllRooms();
			GeolocationInviteManager.getInstance().stopReceiveInvite();

			// Para a renovação de login
			if (mContext != null) {
				RenewLoginHelper.stopRenewLoginManager(mContext.get());
			}

			final Intent refreshRoomListIntent = new Intent();
			refreshRoomListIntent.setAction("br.com.obnelia.batepapo.INTENT_ROOM_LIST_UPDATED");
			mContext.get().sendBroadcast(refreshRoomListIntent);
		}
	}

}
