/*
 * Bootstrap step that initializes the tail-target manager singleton with the application context
 * held by the base singleton. It reports success right after that call and has no failure path of
 * its own.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.tailtarget.UOLTailTargetManager

class InitializeTailTargetTask : BootstrapTask(InitializeTailTargetTask::class.java.simpleName, true) {

    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {

        UOLTailTargetManager.getInstance().init(UOLSingleton.getInstance().applicationContext);

        finishedWithSuccess()
    }

}
