package br.com.obnelia.tools.base.controller.uncaughtexceptionhandler;

import android.util.Log;

/**
 * Logs an uncaught exception and hands it to the handler that was the default before this one.
 */
public class UOLUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String LOG_TAG = "UOLUncaughtException";

    private final Thread.UncaughtExceptionHandler mDefaultExceptionHandler;

    public UOLUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultExceptionHandler) {
        mDefaultExceptionHandler = defaultExceptionHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(LOG_TAG, "Uncaught exception in thread " + thread.getName(), throwable);
        if (mDefaultExceptionHandler != null) {
            mDefaultExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
