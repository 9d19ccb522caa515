/*
 * Builds a VipUserModel for Koin, taking api and mapper from the scope by their declared
 * constructor types and leaving runtime parameters unused.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VipUserModelDefinition : Function2<Scope, DefinitionParameters, VipUserModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VipUserModel {
        return VipUserModel(
            api = scope.get(),
            mapper = scope.get()
        )
    }
}
