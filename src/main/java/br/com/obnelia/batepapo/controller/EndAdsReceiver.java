/*
 * Turns a broadcast into a listener callback: whenever onReceive runs, the registered listener
 * gets onPostExecute with a null result. The intent's action and extras are not inspected here, so
 * which broadcasts arrive depends on how the receiver is registered, with INTENT_END_ADS as the
 * action name.
 */
package br.com.obnelia.batepapo.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import br.com.obnelia.old.batepapo.controller.AsyncTaskListener;

/**
 * <b>Description:</b><br/>
 * class to handle the end of ads broadcast
 */

public class EndAdsReceiver extends BroadcastReceiver {

	/*
	 *********************************************************************************
	 ********************************** ATTRIBUTES ***********************************
	 *********************************************************************************
	*/
	public static final String INTENT_END_ADS = "br.com.obnelia.android.intent.END_ADS";
	/**
	 * Optional; while it is null, received broadcasts are ignored.
	 */
	private AsyncTaskListener mListener;

	/*
	 *********************************************************************************
	 ********************************* CLASS METHODS *********************************
	 *********************************************************************************
	*/

	/*
	  ==================================
	  SIMPLE GETTERS/SETTERS
	  ==================================
	 */
	public void setListener(AsyncTaskListener listener) {
		this.mListener = listener;
	}

	/*
	  ==================================
	  OVERRIDEN METHODS
	  ==================================
	 */

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null) {
			// The listener receives null as the result, so its onPostExecute must accept a null
			// argument.
			mListener.onPostExecute(null);
		}
	}
}
