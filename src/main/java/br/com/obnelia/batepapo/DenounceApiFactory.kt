/*
 * Builds the DenounceAPI through giveDenounceService, resolving its argument only under the
 * qualifier "bp-denounce"; an unqualified definition of that type won't match.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.DenounceAPI
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object DenounceApiFactory : (Scope, DefinitionParameters) -> DenounceAPI {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DenounceAPI {
        return giveDenounceService(scope.get(named("bp-denounce")))
    }
}
