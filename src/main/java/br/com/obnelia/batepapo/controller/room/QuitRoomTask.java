package br.com.obnelia.batepapo.controller.room;

import android.content.Context;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.room.d;
import br.com.obnelia.batepapo.model.business.room.i;

/**
 *  Asynchronous task to leave a room
 */
public class QuitRoomTask extends BaseRequestModelTask<String, Void> {
	/**
	 * The room id comes from the constructor, not from the execute params.
	 */
	private String mRoomId;
	
	/**
	 * @param listener
	 *            to update UI when task execution starts and finishes
	 * @param context
	 *            current application context
	 */
	public QuitRoomTask(AsyncTaskListener listener, Context context, String roomId) {
        super(new i(), listener, context);
        mRoomId = roomId;
    }
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		
	}
	
	@Override
    protected BaseBean doInBackground(String... params) {
		// Runs on the background thread before the request and regardless of its outcome.
		d.getInstance().exitRoom(mRoomId);
		return super.doInBackground(params);
	}
}
