package br.com.obnelia.batepapo.controller.room;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.room.g;

/**
 * Asynchronous task to enter on a room
 */
public class JoinRoomTask extends BaseRequestModelTask<String, Void> {
	/**
	 * @param listener
	 *            to update UI when task execution starts and finishes
	 * @param context
	 *            current application context
	 */
	public JoinRoomTask(AsyncTaskListener listener, Context context) {
        // Each task gets its own new g instance; all request work is left to the base task.
        super(new g(), listener, context);
    }
}
