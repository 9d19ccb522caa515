/*
 * Saves session rooms when a thread dies from an uncaught exception, then passes the thread and
 * throwable on to the inherited handler built from the given default handler.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.session.SessionModel
import br.com.obnelia.tools.base.controller.uncaughtexceptionhandler.UOLUncaughtExceptionHandler
import org.koin.core.KoinComponent
import org.koin.core.scope.Scope

class AppUolExceptionHandler(defaultExceptionHandler: Thread.UncaughtExceptionHandler?) :
    UOLUncaughtExceptionHandler(defaultExceptionHandler), KoinComponent {

    private val rootScope: Scope = getKoin()._scopeRegistry.rootScope
    /**
     * Resolved from Koin's root scope only on the first crash, not when the handler is
     * constructed.
     */
    private val sessionModel: SessionModel by lazy { rootScope.get<SessionModel>() }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Runs before the superclass call, so saving happens ahead of the inherited handling.
        sessionModel.saveSessionRooms()
        super.uncaughtException(thread, throwable)
    }
}
