/*
 * Wraps a Koin root-scope lookup of JoinRoomModel in a Function0, so the model is resolved only
 * when invoke is first called.
 */
package br.com.obnelia.batepapo.old.view.room

import android.content.ComponentCallbacks
import br.com.obnelia.batepapo.model.business.room.JoinRoomModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Um Provedor lazy para [JoinRoomModel]
 */
internal class JoinRoomModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : Function0<Any> {
    /**
     * A null qualifier or null parameter definition is handed to Koin unchanged.
     */
    override fun invoke(): Any = callbacks.getKoin()._scopeRegistry.rootScope.get(JoinRoomModel::class, qualifier, function)
}
