/*
 * Constructs a KeyActiveModel for Koin, resolving its api from the scope by the constructor's
 * parameter type and ignoring runtime parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.turing.KeyActiveModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object KeyActiveModelDefinition : Function2<Scope, DefinitionParameters, KeyActiveModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): KeyActiveModel {
        return KeyActiveModel(api = scope.get())
    }
}
