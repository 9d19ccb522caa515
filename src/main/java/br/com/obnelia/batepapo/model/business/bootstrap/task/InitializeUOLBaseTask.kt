/*
 * Bootstrap step that sets up the shared base singleton with APPLICATION_NAME, a
 * FinalizeAppListener and the AppConfigurator class. It then sets the app resources to
 * BaseConstants.LOCALE_PT_BR and always reports success.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.controller.AppConfigurator
import br.com.obnelia.batepapo.model.business.bootstrap.FinalizeAppListener
import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.base.util.constants.BaseConstants

class InitializeUOLBaseTask : BootstrapTask(InitializeUOLBaseTask::class.java.simpleName, true) {

    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {

        with(UOLSingleton.getInstance()) {
            initUOLSingleton(APPLICATION_NAME, FinalizeAppListener())
            setConfigurator(AppConfigurator::class.java)
            applicationContext.resources.run {
                // The locale is written into the live configuration object, which is then passed
                // back through updateConfiguration; null metrics keep the current display metrics.
                configuration.apply {
                    locale = BaseConstants.LOCALE_PT_BR
                }.also {
                    updateConfiguration(it, null)
                }
            }
        }

        finishedWithSuccess()
    }

    companion object {
        const val APPLICATION_NAME = "bate-papo-uol"
    }

}
