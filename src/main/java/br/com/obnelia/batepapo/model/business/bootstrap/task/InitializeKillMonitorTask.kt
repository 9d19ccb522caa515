/*
 * Bootstrap step that starts KillMonitorService through an explicit intent built on the
 * application context held by UOLSingleton.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import android.content.Intent

import br.com.obnelia.batepapo.old.model.business.monitor.KillMonitorService
import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain

class InitializeKillMonitorTask : BootstrapTask(InitializeKillMonitorTask::class.java.simpleName, true) {

    /**
     * @see BootstrapTask.execute
     */
    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
        val intentMonitor = Intent(UOLSingleton.getInstance().applicationContext, KillMonitorService::class.java)
        UOLSingleton.getInstance().applicationContext.startService(intentMonitor)

        // Called as soon as startService returns, so the task does not wait for the service to
        // run.
        finishedWithSuccess()
    }
}
