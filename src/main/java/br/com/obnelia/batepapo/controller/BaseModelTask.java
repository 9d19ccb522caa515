package br.com.obnelia.batepapo.controller;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import br.com.obnelia.old.batepapo.controller.AsyncTaskListener;

/**
 * Represent a Task without result
 */
public abstract class BaseModelTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    /**
     * The listener for control the current status during the task execution
     */
    private AsyncTaskListener mListener;

    /**
     * Create a new Task with an asynctask listener
     *
     * @param listener
     *            listener to be fired on preexecute, postexecute and error
     *            handling
     */
    public BaseModelTask(final AsyncTaskListener listener) {
        mListener = listener;
    }

    /**
     * Sets a new listener (valid just before the call of the execute method).
     *
     * @param listener
     */
    public void setListener(final AsyncTaskListener listener) {
        // Passing null silences every callback, since each one checks for a listener.
        mListener = listener;
    }

    /**
     * Get the task listener
     *
     * @return
     */
    protected AsyncTaskListener getListener() {
        return mListener;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(final Result result) {
        // A cancelled task delivers no result; the listener hears about it through onCancelled
        // instead.
        if ((mListener != null) && !isCancelled()) {
            mListener.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (mListener != null) {
            mListener.onCancelled();
        }
    }

    /**
     * Execute asynctask considering android version default behavior (honeycomb
     * or lower).
     *
     * @param params
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void executeAsyncTask(final Params... params) {
        // From API 11, plain execute() runs tasks one at a time on a single thread; the pool lets
        // this task run alongside others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

}
