/*
 * Saves session rooms each time the observed lifecycle reaches ON_STOP; it gets events only once
 * registered as an observer on a lifecycle.
 */
package br.com.obnelia.batepapo

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import br.com.obnelia.batepapo.model.business.session.SessionModel
import org.koin.core.KoinComponent
import org.koin.core.scope.Scope

class BackgroundMonitor : LifecycleObserver, KoinComponent {

    private val rootScope: Scope = getKoin()._scopeRegistry.rootScope
    /**
     * Looked up in the root scope on the first stop event, not when the monitor is created.
     */
    private val sessionModel: SessionModel by lazy { rootScope.get<SessionModel>() }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun appStopped() {
        sessionModel.saveSessionRooms()
    }
}
