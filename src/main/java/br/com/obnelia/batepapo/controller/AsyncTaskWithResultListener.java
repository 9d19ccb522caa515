package br.com.obnelia.batepapo.controller;

import br.com.obnelia.old.batepapo.controller.AsyncTaskListener;

/**
 * An interface for listen when an asynctask is finished with a result.
 */
public interface AsyncTaskWithResultListener extends AsyncTaskListener {
    /**
     * Called when the async processing has finished successfully
     */
    public void onSuccess();

    /**
     * Called when the async processing has finished with error
     */
    public void onError();
}
