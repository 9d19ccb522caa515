package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.nick.NickPopoverModel
import br.com.obnelia.batepapo.model.business.nick.NickPopoverModelContract
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NickPopoverModelDefinition : Function2<Scope, DefinitionParameters, NickPopoverModelContract> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NickPopoverModelContract {
        // The result is typed as NickPopoverModelContract, and its one dependency,
        // persistence, comes from the scope.
        return NickPopoverModel(persistence = scope.get())
    }
}
