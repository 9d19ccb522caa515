/*
 * Constructs HomeModel with one dependency that Koin resolves by type from the current scope; the
 * parameters go unused.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.home.HomeModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HomeModelFactory : (Scope, DefinitionParameters) -> HomeModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HomeModel {
        return HomeModel(scope.get())
    }
}
