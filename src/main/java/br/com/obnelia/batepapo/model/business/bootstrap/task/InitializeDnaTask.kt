/*
 * Runs the DNA setup only when the remote config enables it, then reports success without waiting
 * for the asynchronous refresh. An Exception thrown synchronously is logged by the catch, and the
 * task still finishes.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.dna.UOLDNA
import br.com.obnelia.tools.base.UOLApplication
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import br.com.obnelia.tools.log.model.extensions.logE

import io.reactivex.schedulers.Schedulers

/**
 * Task that initializes the DNA engine
 */
class InitializeDnaTask : BootstrapTask(InitializeDnaTask::class.java.simpleName, true) {

    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
        try {
            if (AppSingleton.getInstance().remoteConfigBean.dnaConfigBean.enabled) {
                val uolDna = UOLDNA.getInstance()
                uolDna.initialize(UOLApplication.getInstance().applicationContext)
                // Origin and user agent are set before refreshDNAData is requested.
                uolDna.origin = "http://android.app.chat.example"
                uolDna.userAgent = AppSingleton.getInstance().userAgent

                // Both the subscription and its callbacks run on the io scheduler. On success the
                // device id is stored in AppSingleton.dna, possibly after later tasks have already
                // started. Stream errors go only to the log.
                uolDna.refreshDNAData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe({
                            val deviceId = uolDna.deviceId
                            uolDna.hash // hash is read but not used

                            AppSingleton.getInstance().dna = deviceId
                        }, { ex -> this@InitializeDnaTask.logE("Error generating DNA: ${ex.message}") })
            }
        } catch (ex: Exception) {
            logE("Generic error generating DNA: ${ex.message}")
        }

        finishedWithSuccess()
    }
}
