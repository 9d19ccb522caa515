package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.base.model.persistence.SharedPreferencesManager
import br.com.obnelia.tools.base.util.UtilsDevice

/*
 * Task que atualiza a versão do app salva nas SharedPreferences com a versão atual do app.
 */
class UpdateAppVersionTask :
    BootstrapTask(UpdateAppVersionTask::class.java.simpleName, true) {

    /**
     * Overwrites "currentVersion" on every run, so any comparison with the previously stored
     * version must read it before this task runs.
     */
    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {

        val context = UOLSingleton.getInstance().applicationContext

        // atualiza a versão atual.
        SharedPreferencesManager.writePreferenceString(
            context,
            "currentVersion",
            UtilsDevice.getInstance().appVersion
        )

        // retorna para a Task.
        finishedWithSuccess()
    }
}
