package br.com.obnelia.tools.base.business.bootstrap.task;

import android.os.Handler;
import android.os.Looper;

import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;

/**
 * Keeps the splash on screen until it has shown for the minimum time, counted from
 * {@link SetSplashScreenStartTimeTask} (or from this task when that did not run).
 */
public class WaitSplashScreenTask extends BootstrapTask {

    private final long mMinimumTimeInMillis;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            finishedWithSuccess();
        }
    };

    /**
     * @param minimumTimeInMillis minimum time the splash shows; 0 does not wait.
     */
    public WaitSplashScreenTask(long minimumTimeInMillis) {
        super(WaitSplashScreenTask.class.getSimpleName(), true);
        mMinimumTimeInMillis = minimumTimeInMillis;
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        long now = System.currentTimeMillis();
        long startTime = executionChain.getBundle().getLong(SetSplashScreenStartTimeTask.BUNDLE_SPLASH_SCREEN_START_TIME, now);
        long remaining = mMinimumTimeInMillis - (now - startTime);
        if (remaining > 0) {
            mHandler.postDelayed(mFinish, remaining);
        } else {
            finishedWithSuccess();
        }
    }

    @Override
    public void onCanceled(ExecutionChain executionChain) {
        mHandler.removeCallbacks(mFinish);
    }

    @Override
    public void onPaused(ExecutionChain executionChain) {
        mHandler.removeCallbacks(mFinish);
    }
}
