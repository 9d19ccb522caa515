/*
 * Supplies a BlockUserModel on demand by asking the component's Koin root scope, passing along the
 * optional qualifier and parameter definition.
 */
package br.com.obnelia.batepapo.old.view.room

import android.content.ComponentCallbacks
import br.com.obnelia.batepapo.model.business.room.BlockUserModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Um Provedor lazy para [BlockUserModel].
 */
internal class BlockUserModelProvider(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val function: ParametersDefinition?
) : Function0<Any> {
    /**
     * Nothing is cached here, so each invoke goes back to Koin and returns Any for the caller to
     * cast.
     */
    override fun invoke(): Any = callbacks.getKoin()._scopeRegistry.rootScope.get(BlockUserModel::class, qualifier, function)
}
