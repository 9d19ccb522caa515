package br.com.obnelia.batepapo.model.business;

import android.content.Context;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;
import br.com.obnelia.tools.communication.CommunicationException;
import br.com.obnelia.tools.communication.RequestHelper;
import br.com.obnelia.tools.communication.exception.InvalidArgumentException;

/**
 * The request of a task: builds it from the task's parameters and parses its answer.
 */
public interface ModelInterface<Params, Progress, Result> {

    RequestHelper getRequestHelper(Context context, Params... params)
            throws InvalidParamException, CommunicationException, InvalidArgumentException;

    Result parse(String response, Integer statusCode) throws ParseException;
}
