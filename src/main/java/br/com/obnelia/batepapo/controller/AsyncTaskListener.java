package br.com.obnelia.batepapo.controller;

/**
 * An interface for listen when an asynctask is finished.
 */
public interface AsyncTaskListener {
    /**
     * Called before the async processing begins
     */
    public void onPreExecute();

    /**
     * Called after the async processing has finished
     *
     * @param data
     */
    public void onPostExecute(Object data);

    /**
     * Called when the async task is cancelled
     */
    public void onCancelled();
}
