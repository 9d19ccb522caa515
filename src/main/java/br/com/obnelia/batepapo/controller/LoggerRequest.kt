/*
 * Forwards log upload requests from the logger library to the app's BPLoggerModel, which it looks
 * up through Koin.
 */
package br.com.obnelia.batepapo.controller

import br.com.obnelia.batepapo.model.business.bplogger.BPLoggerModel
import br.com.obnelia.logger.model.ILoggerRequest
import org.koin.core.KoinComponent

class LoggerRequest : KoinComponent, ILoggerRequest {

    companion object {
        val TAG: String = LoggerRequest::class.java.simpleName
    }

    override fun sendLogs(lastFilePath: String, error: () -> Unit, success: () -> Unit) {
        // The model is looked up in Koin's root scope on every call rather than kept in a field,
        // and both callbacks are passed through unchanged.
        getKoin()._scopeRegistry.rootScope.get<BPLoggerModel>().sendLogs(lastFilePath, error, success)
    }
}
