package br.com.obnelia.batepapo.model.business.bootstrap.task;

import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;

/**
 * Class to initialize asynchronous tasks that are ran alongside with app's execution
 */
public class InitializeAsyncTasks extends BootstrapTask {

    public InitializeAsyncTasks() {
        super(InitializeAsyncTasks.class.getSimpleName(), true);
    }

    /**
     * Success is reported first and unconditionally, so the chain never waits on AppsFlyer and its
     * failures cannot fail bootstrap.
     */
    @Override
    public void execute(ExecutionChain executionChain, boolean isLastExecutionChain) {

        // Report success before the asynchronous tasks are launched
        finishedWithSuccess();

        // Launch tasks
        new InitializeAppsFlyerTask().execute();
    }
}
