/*
 * Constructs InviteModel from two dependencies, each resolved by type from the scope in the order
 * of the constructor's parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.bpm.InviteModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object InviteModelFactory : (Scope, DefinitionParameters) -> InviteModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): InviteModel {
        return InviteModel(scope.get(), scope.get())
    }
}
