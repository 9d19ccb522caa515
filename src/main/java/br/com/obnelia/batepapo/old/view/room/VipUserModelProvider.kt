/*
 * Lazily provides a VipUserModel from the Koin root scope of the given component, so it can be
 * passed wherever a Function0<Any> is expected.
 */
package br.com.obnelia.batepapo.old.view.room

import android.content.ComponentCallbacks
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Um Provedor lazy para [VipUserModel]
 */
internal class VipUserModelProvider(
    private val callback: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : Function0<Any> {
    /**
     * Each invocation queries Koin again, and the untyped result must be cast to VipUserModel by
     * the caller.
     */
    override fun invoke(): Any = callback.getKoin()._scopeRegistry.rootScope.get(VipUserModel::class, qualifier, function)
}
