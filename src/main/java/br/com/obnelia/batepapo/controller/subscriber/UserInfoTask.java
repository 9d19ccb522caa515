package br.com.obnelia.batepapo.controller.subscriber;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.subscriber.i;
import br.com.obnelia.tools.communication.RequestHelper;

/**
 * This task is responsible for run {@link #doInBackground(Object[])} method on AsyncTask and
 * is used for make request for a nick of an user that exist on the server.
 */
public class UserInfoTask extends BaseRequestModelTask<String, Void> {

    /**
     * Constructor of UserInfoTask.
     *
     * @param listener  listener used for callback success or failure of models.
     * @param context   context to be used.
     * @param userParam user parameter to check if this nick exists on the server.
     */
    public UserInfoTask(AsyncTaskListener listener, Context context, String userParam) {
        // The lookup is always sent as POST. userParam goes to the model as given, with no null or
        // empty check here.
        super(new i(userParam, RequestHelper.RequestType.POST), listener, context);
    }

}
