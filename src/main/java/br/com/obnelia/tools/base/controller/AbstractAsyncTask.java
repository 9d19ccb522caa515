package br.com.obnelia.tools.base.controller;

import android.os.AsyncTask;

/**
 * AsyncTask that runs on the thread pool executor, so tasks do not wait on each other.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeAsyncTask(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
