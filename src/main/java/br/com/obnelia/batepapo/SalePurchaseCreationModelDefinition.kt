/*
 * Supplies Koin with a SalePurchaseCreationModel whose single dependency, api, is fetched from the
 * scope by type, so lookup fails if api is unbound.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.billing.purchases.SalePurchaseCreationModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SalePurchaseCreationModelDefinition :
    Function2<Scope, DefinitionParameters, SalePurchaseCreationModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SalePurchaseCreationModel {
        return SalePurchaseCreationModel(
            api = scope.get()
        )
    }
}
