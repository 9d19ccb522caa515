/*
 * Resolves a BlockMessageModelContract from the Koin root scope reachable through the given
 * component. It is typed as Function0<Any>, so it can back a lazy delegate or be called directly.
 */
package br.com.obnelia.batepapo.old.view.room

import android.content.ComponentCallbacks
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Um Provedor lazy para [BlockMessageModelContract].
 */
internal class BlockMessageModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : Function0<Any> {
    /**
     * Each call runs a new lookup with the stored qualifier and parameters, and the caller must
     * cast the result.
     */
    override fun invoke(): Any = callbacks.getKoin()._scopeRegistry.rootScope.get(BlockMessageModelContract::class, qualifier, function)
}
