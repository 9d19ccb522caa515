/*
 * Constructs NickValidateModel with a single dependency that Koin resolves by type; if no
 * definition exists for that type, the resolution fails.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.geo.NickValidateModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NickValidateModelFactory : (Scope, DefinitionParameters) -> NickValidateModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NickValidateModel {
        return NickValidateModel(scope.get())
    }
}
