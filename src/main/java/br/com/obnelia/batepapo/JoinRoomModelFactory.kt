/*
 * Builds JoinRoomModel from three unqualified lookups; Koin infers each type from the matching
 * constructor parameter, so each of those types needs a definition.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.room.JoinRoomModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object JoinRoomModelFactory : (Scope, DefinitionParameters) -> JoinRoomModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): JoinRoomModel {
        return JoinRoomModel(scope.get(), scope.get(), scope.get())
    }
}
