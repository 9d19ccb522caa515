/*
 * Bootstrap step that initializes the FeaturedAppsManager singleton with the application context
 * held by UOLSingleton and then calls finishedWithSuccess at once; execute ignores both the
 * execution chain and the re-run flag.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.featuredapps.FeaturedAppsManager

class InitializeFeaturedAppsTask : BootstrapTask(InitializeFeaturedAppsTask::class.java.simpleName, true) {

    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {

        FeaturedAppsManager.getInstance().initialize(UOLSingleton.getInstance().applicationContext)

        finishedWithSuccess()
    }
}
