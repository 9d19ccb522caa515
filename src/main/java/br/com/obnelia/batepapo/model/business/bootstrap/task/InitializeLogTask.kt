/*
 * Bootstrap step that calls initUOLLog on the UOLLogManager singleton and then finishes
 * successfully, ignoring the execution chain and the re-run flag.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.log.model.business.UOLLogManager

class InitializeLogTask : BootstrapTask(InitializeLogTask::class.java.simpleName, true) {

    /**
     * @see BootstrapTask.execute
     */
    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {

        UOLLogManager.getInstance().initUOLLog()

        finishedWithSuccess()
    }
}
