package br.com.obnelia.batepapo.controller.geolocation;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.geolocation.NearbyGetCreateInviteBusiness;

/**
 * Takes no input and has no result. The request work is done by a new
 * NearbyGetCreateInviteBusiness handed to the base class.
 */
public class NearbyGetCreateInviteTask extends BaseRequestModelTask<Void, Void> {

    /**
     * Construtor default.
     *
     * @param listener Listener utilizado para notificar erros ou finalização da task.
     * @param context  Contexto da aplicação.
     */
    public NearbyGetCreateInviteTask(AsyncTaskListener listener, Context context) {
        super(new NearbyGetCreateInviteBusiness(), listener, context);
    }

}
