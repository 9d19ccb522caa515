/*
 * Builds VipServicesApi via giveVipService, using the dependency registered under the qualifier
 * "bp-vip"; its type comes from the old.model.business.vip package, not model.business.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.old.model.business.vip.VipServicesApi
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object VipServicesApiFactory : (Scope, DefinitionParameters) -> VipServicesApi {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VipServicesApi {
        return giveVipService(scope.get(named("bp-vip")))
    }
}
