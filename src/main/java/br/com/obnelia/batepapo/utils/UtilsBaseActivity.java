package br.com.obnelia.batepapo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;

import br.com.obnelia.batepapo.controller.QuitAppReceiver;
import br.com.obnelia.batepapo.mechanism.network.NetworkMonitor;
import br.com.obnelia.batepapo.utils.config.ChatUOLSingleton;
import br.com.obnelia.batepapo.utils.config.SharedPreferencesManager;
import br.com.obnelia.batepapo.view.BackgroundTimerTask;
import br.com.obnelia.tools.displaymetrics.UtilsDisplay;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Support class to Base Activity.
 */
public class UtilsBaseActivity {

    /**
     * Debug class name constant.
     */
    private static String TAG = UtilsBaseActivity.class.getSimpleName();

    /**
     * Params for control App was on Background or Resumed.
     */
    private static final String TIME_APP_WENT_TO_BACKGROUND_KEY = "time_app_went_to_background_key";
    /**
     * A weak reference, so this static field does not keep an activity alive.
     */
    private static WeakReference<Context> sCurrentContext;
    /**
     * Counts running activities across the process; zero is treated as the app being in the
     * background.
     */
    private static AtomicInteger sRunningActivitiesCount = new AtomicInteger();

    private static Timer sBackgroundTimer = new Timer();
    private static BackgroundTimerTask sBackgroundTask = null;
    /**
     * Two hours in milliseconds: 2 * 1000 * 60 * 60 = 7,200,000.
     */
    private static final Long BACKGROUND_TIME = 2 * 1000 * 60 * 60L;

    /**
     * Receiver for the quit app broadcast.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Schedules the app reset only when no activity is running. A TimerTask can be scheduled once
     * only, so any pending task is cancelled and a new one is created each time.
     */
    public static void startBackgroundTimer(final Context context) {
        if (sBackgroundTask != null) {
            sBackgroundTask.cancel();
        }

        // The remote reset time is in seconds. A value of 0 falls back to BACKGROUND_TIME.
        long resetTime = ChatUOLSingleton.getInstance().getAppRemoteConfig().getAppResetTime() * 1000;

        if (resetTime == 0) {
            resetTime = BACKGROUND_TIME;
        }

        if (getRunningActivitiesCount() == 0) {
            sBackgroundTask = new BackgroundTimerTask(context);
            sBackgroundTimer.schedule(sBackgroundTask, resetTime);
        }
    }

    public static void cancelBackgroundTimer(final Context context) {
        // A cancelled Timer cannot schedule again, so it is replaced with a new one. The new task
        // is not scheduled until startBackgroundTimer runs.
        sBackgroundTimer.cancel();
        sBackgroundTimer = new Timer();

        if (sBackgroundTask != null) {
            sBackgroundTask.cancel();
        }
        sBackgroundTask = new BackgroundTimerTask(context);
    }

    /**
     * Register receiver to catch the quit app broadcast.
     *
     * @param activity Activity that register the Intent.
     */
    public void registerQuitReceiver(final FragmentActivity activity) {
        if (activity != null) {
            mReceiver = new QuitAppReceiver(activity);
            // The action string must match the one used by whatever sends the quit broadcast.
            activity.registerReceiver(mReceiver, new IntentFilter("br.com.obnelia.android.intent.QUIT"));
        }
    }

    /**
     * Unregister the quit app broadcast receiver.
     *
     * @param activity Activity that unregister the Intent.
     */
    public void unRegisterQuitReceiver(final FragmentActivity activity) {
        // Unregisters the receiver created by this instance's registerQuitReceiver.
        UtilsView.unregisterBroadcastReceiver(activity, mReceiver);
    }

    /**
     * Set portrait orientation as default for the app.
     *
     * @param activity Activity to alter the requested rotation.
     */
    public void setPortraitAsDefaultOrientation(final FragmentActivity activity) {
        if (activity != null) {
            UtilsDisplay.setPortraitAsDefaultOrientationOnPhone(activity, Utils.isTablet(activity));
            // Tablets are held in portrait.
            if (Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Set Landscape orientation as default for the app.
     *
     * @param activity Activity to alter the requested rotation.
     */
    public void setLandscapeAsDefaultOrientation(final FragmentActivity activity) {
        if (activity != null) {
            UtilsDisplay.setLandscapeAsDefaultOrientationOnPhone(activity, Utils.isTablet(activity));
            // Tablets are held in portrait here as well, not landscape.
            if (Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Increment the activities counters.
     */
    public void incrementActivitiesCounter() {
        // Must be balanced by decrementActivitiesCounter, since a zero count drives the background
        // timer and the background timestamp.
        sRunningActivitiesCount.incrementAndGet();
    }

    /**
     * Decrement from activities counters.
     */
    public void decrementActivitiesCounter() {
        sRunningActivitiesCount.decrementAndGet();
    }


    /**
     * Notifies to Network Monitor the state of the network connection.
     *
     * @param activity Activity to get application context.
     */
    public void sendNetworkStateNotification(final FragmentActivity activity) {
        if (activity != null) {
            Context context = activity.getApplicationContext();
            NetworkMonitor.sendNetworkStateNotification(context);
        }
    }

    public static int getRunningActivitiesCount() {
        return sRunningActivitiesCount.get();
    }

    public static void saveTimeWhenWentToBackgroundIfNeeded(final Context context) {
        // Records the time only when no activity is running, so switching between activities does
        // not overwrite it.
        if (sRunningActivitiesCount.get() == 0) {
            saveTimeWhenWentToBackground(context);
        }
    }

    public static void saveTimeWhenWentToBackground(final Context context) {
        SharedPreferencesManager.writePreferenceLong(context, TIME_APP_WENT_TO_BACKGROUND_KEY, System.currentTimeMillis());
    }

    public static long getEllapsedTimeInBackgroundInMillis(final Context context) {
        if (SharedPreferencesManager.hasPreference(context, TIME_APP_WENT_TO_BACKGROUND_KEY)) {
            return System.currentTimeMillis() -
                    SharedPreferencesManager.readPreferenceLong(context, TIME_APP_WENT_TO_BACKGROUND_KEY);
        } else {
            // With no saved time, callers see an effectively unlimited time in the background.
            return Long.MAX_VALUE;
        }
    }

    public static void setCurrentContext(Context context) {
        sCurrentContext = new WeakReference<>(context);
    }

    public static Context getCurrentContext() {
        // Returns null if the context was never set or has been garbage-collected.
        return sCurrentContext != null ? sCurrentContext.get() : null;
    }

}
