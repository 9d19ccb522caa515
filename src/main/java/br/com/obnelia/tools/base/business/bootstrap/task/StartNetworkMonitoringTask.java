package br.com.obnelia.tools.base.business.bootstrap.task;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask;
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain;
import br.com.obnelia.tools.base.controller.network.NetworkMonitor;

/**
 * Starts following the device connectivity.
 */
public class StartNetworkMonitoringTask extends BootstrapTask {

    public StartNetworkMonitoringTask() {
        super(StartNetworkMonitoringTask.class.getSimpleName(), true);
    }

    @Override
    public void execute(ExecutionChain executionChain, boolean reRunningAfterPause) {
        NetworkMonitor.startMonitoring(UOLSingleton.getInstance().getApplicationContext());
        finishedWithSuccess();
    }
}
