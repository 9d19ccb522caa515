package br.com.obnelia.batepapo.controller.geolocation;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.geolocation.NearbyValidateInviteBusiness;

/**
 * Takes NearbyValidateInviteParams as input and has no result. The request is done by a new
 * NearbyValidateInviteBusiness for each task instance.
 */
public class NearbyValidateInviteTask  extends BaseRequestModelTask<NearbyValidateInviteParams, Void> {
    
    /**
     * Construtor default.
     *
     * @param listener Listener utilizado para notificar erros ou finalização da task.
     * @param context  Contexto da aplicação.
     */
    public NearbyValidateInviteTask(AsyncTaskListener listener, Context context) {
        super(new NearbyValidateInviteBusiness(), listener, context);
    }
    
}
