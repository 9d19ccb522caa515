package br.com.obnelia.batepapo.controller.subscriber;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.subscriber.f;

/**
 * This task is responsible for run {@link #doInBackground(Object[])} method on AsyncTask and
 * is used for make re-login in remote server with nick of user previously logged.
 */
public class RenewLoginTask extends BaseRequestModelTask<String, Void> {

    /**
     * Constructor of RenewLoginTask.
     *
     * @param listener listener used for callback success or failure of models.
     * @param context  context to be used.
     */
    public RenewLoginTask(AsyncTaskListener listener, Context context) {
        // The model is built without arguments, unlike LoginTask, which takes a nick.
        // RenewLoginReceiver passes a null listener.
        super(new f(), listener, context);
    }
}
