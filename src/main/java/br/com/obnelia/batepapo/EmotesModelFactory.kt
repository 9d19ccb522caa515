/*
 * Koin factory that constructs EmotesModel with a single constructor argument, which Koin resolves
 * from the scope by its inferred type.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.emotes.EmotesModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EmotesModelFactory : (Scope, DefinitionParameters) -> EmotesModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EmotesModel {
        return EmotesModel(scope.get())
    }
}
