/*
 * Builds QuitModel from two unqualified scope lookups, one per constructor parameter, with their
 * types inferred from those parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.quit.QuitModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object QuitModelFactory : (Scope, DefinitionParameters) -> QuitModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): QuitModel {
        return QuitModel(scope.get(), scope.get())
    }
}
