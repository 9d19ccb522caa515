package br.com.obnelia.batepapo.controller.config;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.user.LogoutBusiness;

/**
 * This task takes no input and has no result. The request work is done by a new LogoutBusiness
 * handed to the base class.
 */
public class LogoutTask extends BaseRequestModelTask<Void, Void> {

    /**
     * Construtor default.
     *
     * @param listener Listener utilizado para notificar erros ou finalização da task.
     * @param context  Context da aplicação.
     */
    public LogoutTask(AsyncTaskListener listener, Context context) {
        super(new LogoutBusiness(), listener, context);
    }
}
