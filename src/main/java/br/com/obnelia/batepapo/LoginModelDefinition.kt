/*
 * Builds a LoginModel for Koin; api, bpmApi and mapper are each resolved from the scope by type,
 * so any missing binding throws on invoke.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.subscriber.LoginModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginModelDefinition : Function2<Scope, DefinitionParameters, LoginModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginModel {
        return LoginModel(
            api = scope.get(),
            bpmApi = scope.get(),
            mapper = scope.get()
        )
    }
}
