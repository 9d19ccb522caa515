package br.com.obnelia.tools.base.business.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.base.UOLSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the started activities to tell when the app goes to background (no activity started
 * any more) and when it comes back, and tells the registered {@link AppStateListener}s.
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    private final List<AppStateListener> mListeners = new ArrayList<>();

    private int mStartedActivities;

    public void addListener(AppStateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
        if (mStartedActivities == 1 && UOLApplication.getInstance().isAppInBackground()) {
            for (AppStateListener listener : new ArrayList<>(mListeners)) {
                listener.onAppDidEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        UOLApplication application = UOLApplication.getInstance();
        if (!application.isInitialized() || application.isAppInBackground()) {
            application.openSplash(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
        // A rotation stops and starts the activity again without leaving the app.
        if (mStartedActivities <= 0 && !activity.isChangingConfigurations()) {
            mStartedActivities = 0;
            UOLApplication.getInstance().setAppInBackground(true);
            BackgroundBO.setBackgroundTime(System.currentTimeMillis());
            for (AppStateListener listener : new ArrayList<>(mListeners)) {
                listener.onAppDidEnterBackground();
            }
            BackgroundListener backgroundListener = UOLSingleton.getInstance().getBackgroundListener();
            if (backgroundListener != null) {
                backgroundListener.appOnBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Receives the app's moves between foreground and background.
     */
    public interface AppStateListener {

        void onAppDidEnterBackground();

        void onAppDidEnterForeground();
    }
}
