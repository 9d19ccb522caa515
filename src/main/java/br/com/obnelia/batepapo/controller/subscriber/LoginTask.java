package br.com.obnelia.batepapo.controller.subscriber;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.subscriber.d;

/**
 * This task is responsible for run {@link #doInBackground(Object[])} method on AsyncTask and
 * is used for make login in remote server with user information.
 */
public class LoginTask extends BaseRequestModelTask<String, Void> {

    /**
     * Constructor of LoginTask.
     *
     * @param listener  listener used for callback success or failure of models.
     * @param context   context to be used.
     * @param nick      nick of user to be login in remote server.
     * @param keepSocketConnectionAliveOnHeaderResponse flag passed to the login model.
     */
    public LoginTask(AsyncTaskListener listener, Context context, String nick, boolean keepSocketConnectionAliveOnHeaderResponse) {
        // The nick and keep-alive flag go to the model unchanged. This task only binds that model
        // to the listener and context.
        super(new d(nick, keepSocketConnectionAliveOnHeaderResponse), listener, context);
    }

}
