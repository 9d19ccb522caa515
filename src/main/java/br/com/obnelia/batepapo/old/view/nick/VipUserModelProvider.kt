/*
 * Wraps a Koin scope lookup as a no-argument function, so each call resolves a VipUserModel from
 * the stored scope with the stored qualifier and parameters.
 */
package br.com.obnelia.batepapo.old.view.nick

import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class VipUserModelProvider(
        private val scope: Scope,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?) : Function0<VipUserModel> {

    override fun invoke(): VipUserModel {
        return scope.get(VipUserModel::class, qualifier, parameters)
    }
}
