package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.denounce.DenounceModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DenounceModelDefinition : Function2<Scope, DefinitionParameters, DenounceModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DenounceModel {
        // Resolution is lazy, so a missing api or mapper binding fails only when this
        // is invoked.
        return DenounceModel(
            api = scope.get(),
            mapper = scope.get()
        )
    }
}
