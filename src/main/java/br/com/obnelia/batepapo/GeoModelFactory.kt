/*
 * Builds GeoModel from two scope lookups in constructor order: the first by type alone, the second
 * by type under the qualifier "bp-polling".
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.geo.GeoModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object GeoModelFactory : (Scope, DefinitionParameters) -> GeoModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GeoModel {
        return GeoModel(scope.get(), scope.get(named("bp-polling")))
    }
}
