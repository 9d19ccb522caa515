package br.com.obnelia.tools.base.business.bootstrap.task;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager;

/**
 * Sets up the metrics tracker from the "metrics-tracking" config. The chain goes on in every case.
 */
public class InitializeMetricsTrackerTask extends BootstrapTask {

    public InitializeMetricsTrackerTask() {
        super(InitializeMetricsTrackerTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        UOLMetricsTrackerManager.getInstance().init(UOLSingleton.getInstance().getApplicationContext());
        finishedWithSuccess();
    }
}
