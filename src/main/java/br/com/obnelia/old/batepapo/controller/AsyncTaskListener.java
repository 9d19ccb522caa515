package br.com.obnelia.old.batepapo.controller;

/**
 * Defines a listener to use on {@link android.os.AsyncTask}
 */
public interface AsyncTaskListener {
    void onCancelled();

    /**
     * Not called when the task was cancelled; result arrives untyped.
     */
    void onPostExecute(Object result);

    void onPreExecute();
}
