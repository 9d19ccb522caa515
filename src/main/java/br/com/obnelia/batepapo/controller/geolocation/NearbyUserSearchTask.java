package br.com.obnelia.batepapo.controller.geolocation;

import android.content.Context;

import br.com.obnelia.batepapo.controller.AsyncTaskListener;
import br.com.obnelia.batepapo.controller.BaseRequestModelTask;
import br.com.obnelia.batepapo.model.business.geolocation.NearbyUserSearchBusiness;

/**
 * Task para efetuar a busca de usuários próximos.
 */
public class NearbyUserSearchTask extends BaseRequestModelTask<Float, Void>{

    /**
     * Construtor default.
     *
     * @param listener Listener utilizado para notificar erros ou finalização da task.
     * @param context  Contexto da aplicação.
     */
    public NearbyUserSearchTask(AsyncTaskListener listener, Context context) {
        // The input type is Float, with no result. The search itself is done by a new
        // NearbyUserSearchBusiness for each task instance.
        super(new NearbyUserSearchBusiness(), listener, context);
    }
}
