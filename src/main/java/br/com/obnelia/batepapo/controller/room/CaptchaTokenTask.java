package br.com.obnelia.batepapo.controller.room;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.room.c;

/**
 *  Asynchronous task to send the Captcha token/response to the server
 */
public class CaptchaTokenTask extends BaseRequestModelTask<String, Void> {
	/**
	 * @param listener
	 *            to update UI when task execution starts and finishes
	 * @param context
	 *            current application context
	 */
	public CaptchaTokenTask(AsyncTaskListener listener, Context context) {
		// Each task gets its own new c instance; all request work is left to the base task.
		super(new c(), listener, context);
	}
}
