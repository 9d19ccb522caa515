/*
 * Defers resolving QuitModel until invoke, then fetches it from the Koin root scope of the
 * supplied component.
 */
package br.com.obnelia.batepapo.old.view.room

import android.content.ComponentCallbacks
import br.com.obnelia.batepapo.model.business.quit.QuitModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Um Provedor lazy para [QuitModel].
 */
internal class QuitModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : Function0<Any> {
    /**
     * The class is fixed to QuitModel, and only the qualifier and parameters vary per provider
     * instance.
     */
    override fun invoke(): Any = callbacks.getKoin()._scopeRegistry.rootScope.get(QuitModel::class, qualifier, function)
}
