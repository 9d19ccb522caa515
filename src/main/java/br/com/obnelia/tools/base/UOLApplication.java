package br.com.obnelia.tools.base;

import android.app.Activity;
import android.app.Application;

import br.com.obnelia.tools.base.business.lifecycle.AppStateMonitor;

/**
 * Base application of the library. It keeps the app state the bootstrap decides on (initialized,
 * in background, left by the back key) and watches the activities through {@link AppStateMonitor}.
 * An activity that resumes while the app is not initialized, or after the app went to background,
 * makes the monitor call {@link #openSplash(Activity)} so the splash runs the bootstrap again.
 */
public abstract class UOLApplication extends Application {

    private static UOLApplication sInstance;

    private final AppStateMonitor mMonitor = new AppStateMonitor();

    private boolean mAppInBackground;

    private boolean mBackPressed;

    private boolean mInitialized;

    public static UOLApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The library singleton needs the context before any bootstrap task runs.
        UOLSingleton.getInstance().setApplicationContext(getApplicationContext());
        registerActivityLifecycleCallbacks(mMonitor);
    }

    /**
     * Called by the splash when its launch chain has finished.
     */
    public void applicationInitCompleted() {
        mInitialized = true;
    }

    public AppStateMonitor getMonitor() {
        return mMonitor;
    }

    public boolean isAppInBackground() {
        return mAppInBackground;
    }

    public void setAppInBackground(boolean appInBackground) {
        mAppInBackground = appInBackground;
    }

    public boolean isBackPressed() {
        return mBackPressed;
    }

    public void setBackPressed(boolean backPressed) {
        mBackPressed = backPressed;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setInitialized(boolean initialized) {
        mInitialized = initialized;
    }

    /**
     * Called when the user leaves the app with the back key on its last screen.
     */
    public abstract void exitApp();

    /**
     * Called when an activity resumes while the app is not initialized or comes back from
     * background; the app decides whether the splash has to be opened over it.
     */
    public abstract void openSplash(Activity activity);
}
