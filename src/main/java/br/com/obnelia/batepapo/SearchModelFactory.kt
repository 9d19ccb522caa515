/*
 * Constructs SearchModel with one dependency resolved by type from the scope; the definition
 * parameters are never read here.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.search.SearchModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SearchModelFactory : (Scope, DefinitionParameters) -> SearchModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchModel {
        return SearchModel(scope.get())
    }
}
