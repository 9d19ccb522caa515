/*
 * Builds a SessionModel for Koin from the SessionDataSource and mapper found in the scope by type,
 * so both bindings must exist.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.session.SessionModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SessionModelDefinition : Function2<Scope, DefinitionParameters, SessionModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SessionModel {
        return SessionModel(
            sessionDataSource = scope.get(),
            mapper = scope.get()
        )
    }
}
