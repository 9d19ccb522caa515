package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.sales.SalesModel
import br.com.obnelia.batepapo.model.business.sales.SalesModelContract
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SalesModelDefinition : Function2<Scope, DefinitionParameters, SalesModelContract> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SalesModelContract {
        // Returns the SalesModelContract view of SalesModel, and only persistence comes from
        // the scope.
        return SalesModel(persistence = scope.get())
    }
}
