package br.com.obnelia.batepapo.controller;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import br.com.obnelia.tools.base.util.UtilsDevice;
import br.com.obnelia.tools.communication.RequestHelper;

/**
 * <b>Description:</b><br/>
 * Utility class for API requests
 */
public final class UtilsRequest {

	/*
    *********************************************************************************
    ********************************** ATTRIBUTES ***********************************
    *********************************************************************************
    */

	private static final int PARAMETERS_ARRAY_LENGTH = 4;

	/*
	 *********************************************************************************
	 ********************************* CLASS METHODS *********************************
	 *********************************************************************************
	*/

	/*
      ==================================
      HELPER METHODS
      ==================================
     */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void cancelRequest(final RequestHelper request) {

		// Cancellation runs off the calling thread, so a caller on the UI thread never blocks on
		// it.
		final AsyncTask<Void, Void, Void> cancelTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected final Void doInBackground(final Void... params) {
				// A null request makes the task do nothing.
				if (request != null) {
					try {
						request.cancelRequest();
					} catch (final NullPointerException e) {
						// nothing to do
					}
				}
				return null;
			}
		};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on, execute() runs tasks one at a time. The thread pool keeps the
			// cancel from waiting behind other queued tasks.
			cancelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			cancelTask.execute();
		}
	}

	/**
	 * Returns the app platform, app version, display density and app identifier to send with requests.
	 */
	public static String[] getPVRArrayToSend() {
		// Fixed order: platform, version, display density, app identifier. Without UtilsDevice
		// every slot stays null, but the length is always four.
		final String[] pvrPair = new String[PARAMETERS_ARRAY_LENGTH];

		final UtilsDevice info = UtilsDevice.getInstance();

		if (info != null) {
			pvrPair[0] = info.getAppPlatform();
			pvrPair[1] = info.getAppVersion();
			pvrPair[2] = info.getAppResolution();

			pvrPair[3] = "bate-papo-uol";
		}

		return pvrPair;
	}

	/*
	  ==================================
	  CONSTRUCTORS
	  ==================================
	 */

	/**
	 * Private constructor. Can not be instantiated.
	 */
	private UtilsRequest() {
		super();
	}
}
