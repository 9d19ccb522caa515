/*
 * Tracks how many activities are running and when that count last reached zero, so that time spent
 * in the background can be measured. All state is static and shared: an AtomicInteger changed by
 * the instance methods incrementActivitiesCounter and decrementActivitiesCounter, a weakly held
 * current Context, and a Timer. When the count is zero, saveTimeWhenWentToBackgroundIfNeeded
 * stores the current time in shared preferences. getEllapsedTimeInBackgroundInMillis later
 * subtracts that stored time from the current time.
 */
package br.com.obnelia.old.batepapo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import br.com.obnelia.old.batepapo.utils.config.SharedPreferencesManager;
import br.com.obnelia.tools.displaymetrics.UtilsDisplay;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class UtilsBaseActivity
{
    public static final Long BACKGROUND_TIME = 7200000L;
    public static final String TIME_APP_WENT_TO_BACKGROUND_KEY = "time_app_went_to_background_key";
    public static Timer sBackgroundTimer = new Timer();
    public static String TAG = UtilsBaseActivity.class.getSimpleName();

    public static AtomicInteger sRunningActivitiesCount = new AtomicInteger();

    /**
     * Held weakly so that storing a Context here does not keep it from being collected;
     * getCurrentContext returns null both before the first set and after collection.
     */
    public static WeakReference<Context> sCurrentContext;

    public static Context getCurrentContext()
    {
        if (sCurrentContext != null)
        {
            return sCurrentContext.get();
        }

        return null;
    }

    public static void setCurrentContext(Context context)
    {
        sCurrentContext = new WeakReference<Context>(context);
    }

    public static void startBackgroundTimer(final Context context)
    {
        getRunningActivitiesCount();
    }

    public static void cancelBackgroundTimer(final Context context)
    {
        // A cancelled Timer rejects new tasks, so a fresh one replaces it to keep sBackgroundTimer
        // usable for later scheduling.
        sBackgroundTimer.cancel();
        sBackgroundTimer = new Timer();
    }

    public static void saveTimeWhenWentToBackground()
    {
        SharedPreferencesManager.writePreferenceLong(TIME_APP_WENT_TO_BACKGROUND_KEY, System.currentTimeMillis());
    }

    public static long getEllapsedTimeInBackgroundInMillis(final Context context)
    {
        if (SharedPreferencesManager.hasPreference(TIME_APP_WENT_TO_BACKGROUND_KEY))
        {
            return System.currentTimeMillis() - SharedPreferencesManager.readPreferenceLong(TIME_APP_WENT_TO_BACKGROUND_KEY);
        }

        // With no stored time the result is Long.MAX_VALUE, which exceeds any real elapsed time.
        // Otherwise, with a stored 1,000 and a current time of 61,000, the result is 60,000 ms.
        return Long.MAX_VALUE;
    }

    public static void saveTimeWhenWentToBackgroundIfNeeded()
    {
        int runningActivities = getRunningActivitiesCount();

        // Writes only when no activity is counted as running, so the decrement for the departing
        // activity must come before this call or no time is stored.
        if (runningActivities == 0)
        {
            saveTimeWhenWentToBackground();
        }
    }

    public static int getRunningActivitiesCount()
    {
        return sRunningActivitiesCount.get();
    }

    public BroadcastReceiver mReceiver;

    public void incrementActivitiesCounter()
    {
        sRunningActivitiesCount.incrementAndGet();
    }

    public void decrementActivitiesCounter()
    {
        sRunningActivitiesCount.decrementAndGet();
    }

    public void setPortraitAsDefaultOrientation(final FragmentActivity activity)
    {
        if (activity != null)
        {
            UtilsDisplay.lockPhoneScreenRotation(activity);
        }
    }

    public void setLandscapeAsDefaultOrientation(final FragmentActivity activity)
    {
    }

    public void registerQuitReceiver(final FragmentActivity activity)
    {
    }

    public void unRegisterQuitReceiver(final FragmentActivity activity)
    {
    }

    public void sendNetworkStateNotification(final FragmentActivity activity)
    {
    }
}
