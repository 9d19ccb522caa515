/*
 * Base task that passes its lifecycle events to an optional listener: start, finish with the
 * result, and cancellation. Subclasses supply the background work.
 */
package br.com.obnelia.old.batepapo.controller;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Supertype of all {@link AsyncTask}
 */
@SuppressWarnings("SameParameterValue")
@RequiresApi(Build.VERSION_CODES.CUPCAKE)
public abstract class BaseModelTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * May be null; every callback checks it first, and setListener can swap it at any time.
     */
    public AsyncTaskListener mListener;

    public BaseModelTask(final AsyncTaskListener listener) {
        super();
        mListener = listener;
    }

    /**
     * Starts the task and runs it on the thread pool executor
     * 
     * @param params
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("SameParameterValue")
    public void executeAsyncTask(final Params... params) {
        // Runs on the shared thread pool, so several tasks can run at the same time instead of
        // waiting in the queue used by execute().
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Gets the listener
     * 
     * @return listener
     */
    public AsyncTaskListener getListener() {
        return this.mListener;
    }

    @Override
    public void onCancelled() {
        if (mListener != null) {
            mListener.onCancelled();
        }
    }

    @Override
    public void onPostExecute(final Result result) {
        // A task cancelled before it finishes does not hand its result on; the listener hears
        // about it through onCancelled instead.
        if ((mListener != null) && (!isCancelled())) {
            mListener.onPostExecute(result);
        }
    }

    @Override
    public void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecute();
        }
    }

    /**
     * Sets the listener
     * 
     * @param listener
     */
    public void setListener(final AsyncTaskListener listener) {
        this.mListener = listener;
    }
}
