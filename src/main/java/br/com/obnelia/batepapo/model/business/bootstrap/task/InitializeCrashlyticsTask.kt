/*
 * Initializes UOLFabricManager with the context from UOLApplication rather than UOLSingleton,
 * which several other tasks here use, and reports success once init returns.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.tools.base.UOLApplication
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.fabric.UOLFabricManager

class InitializeCrashlyticsTask : BootstrapTask(InitializeCrashlyticsTask::class.java.simpleName, true) {

  override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
    UOLFabricManager.getInstance().init(UOLApplication.getInstance().applicationContext)
    finishedWithSuccess()
  }
}
