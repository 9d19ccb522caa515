package br.com.obnelia.tools.base.business.bootstrap.task;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.request.UOLRequestSingleton;

/**
 * Sets up the request library with the app's token key and id.
 */
public class InitializeCommunicationTask extends BootstrapTask {

    private final String mJwtKey;

    private final String mApplicationId;

    public InitializeCommunicationTask(String jwtKey, String applicationId) {
        super(InitializeCommunicationTask.class.getSimpleName(), true);
        mJwtKey = jwtKey;
        mApplicationId = applicationId;
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        UOLRequestSingleton.getInstance().initialize(UOLSingleton.getInstance().getApplicationContext(), mJwtKey, mApplicationId);
        finishedWithSuccess();
    }
}
