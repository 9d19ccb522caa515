package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.room.BlockUserModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BlockUserModelDefinition : Function2<Scope, DefinitionParameters, BlockUserModel> {
    /**
     * Runtime parameters go unused. api and mapper are resolved from the scope by
     * type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BlockUserModel {
        return BlockUserModel(
            api = scope.get(),
            mapper = scope.get()
        )
    }
}
