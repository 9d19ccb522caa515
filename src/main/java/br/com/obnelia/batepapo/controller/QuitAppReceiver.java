/*
 * Closes a given activity when a broadcast arrives: the constructor keeps only a weak reference to
 * the activity, and onReceive finishes it if it is still reachable. The intent's content is
 * ignored, so any broadcast delivered to this receiver quits the activity, with INTENT_APP_QUIT as
 * the action name.
 */
package br.com.obnelia.batepapo.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * <b>Description:</b><br/>
 * Class to quit the App via Intent.
 */
public class QuitAppReceiver extends BroadcastReceiver {

    /*
     *********************************************************************************
     ********************************** ATTRIBUTES ***********************************
     *********************************************************************************
    */
    public static final String INTENT_APP_QUIT = "br.com.obnelia.android.intent.QUIT";
    /**
     * Held weakly so the receiver does not keep the activity from being garbage collected.
     */
    private WeakReference<FragmentActivity> mActivity = null;

    /*
     *********************************************************************************
     ********************************* CLASS METHODS *********************************
     *********************************************************************************
    */

    /*
      ==================================
      CONSTRUCTORS
      ==================================
     */

    public QuitAppReceiver(FragmentActivity pActivity) {
        super();
        // Set only here, so the receiver stays bound to the one activity given at construction.
        mActivity = new WeakReference<FragmentActivity>(pActivity);
    }

    /*
      ==================================
      OVERRIDEN METHODS
      ==================================
     */

    @Override
    public void onReceive(Context context, Intent intent) {
        final FragmentActivity activity = mActivity.get();
        // the activity may already have been garbage collected
        if (activity != null) {
            // finish closes only this activity, not the app's other activities.
            activity.finish();
        }
    }
}
