package br.com.obnelia.batepapo.controller.geolocation;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.geolocation.NearbyCreateInviteBusiness;

/**
 * Takes NearbyCreateInviteInputParams as input and has no result. The request is done by a new
 * NearbyCreateInviteBusiness.
 */
public class NearbyCreateInviteTask
    extends BaseRequestModelTask<NearbyCreateInviteInputParams, Void> {

    /**
     * Construtor default.
     *
     * @param listener Listener utilizado para notificar erros ou finalização da task.
     * @param context  Contexto da aplicação.
     */
    public NearbyCreateInviteTask(AsyncTaskListener listener, Context context) {
        super(new NearbyCreateInviteBusiness(), listener, context);
    }
}
