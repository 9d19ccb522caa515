package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.fullroom.FullRoomModel
import br.com.obnelia.batepapo.model.business.fullroom.FullRoomModelContract
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FullRoomModelDefinition : Function2<Scope, DefinitionParameters, FullRoomModelContract> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FullRoomModelContract {
        // Callers get FullRoomModelContract, not the concrete class, and persistence must be
        // resolvable in this scope.
        return FullRoomModel(persistence = scope.get())
    }
}
