package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.message.BlockMessageModel
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BlockMessageModelDefinition : Function2<Scope, DefinitionParameters, BlockMessageModelContract> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): BlockMessageModelContract {
        // Typed as BlockMessageModelContract. persistence and mapper are resolved by
        // type, and a missing binding fails on invoke.
        return BlockMessageModel(
            persistence = scope.get(),
            mapper = scope.get()
        )
    }
}
