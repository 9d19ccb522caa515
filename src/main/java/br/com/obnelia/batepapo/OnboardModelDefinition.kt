/*
 * Koin definition that hands out an OnboardModel typed as OnboardModelContract.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.onboard.OnboardModel
import br.com.obnelia.batepapo.model.business.onboard.OnboardModelContract
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OnboardModelDefinition : Function2<Scope, DefinitionParameters, OnboardModelContract> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OnboardModelContract {
        // persistence is resolved by the constructor's parameter type, and parameters passed at
        // lookup are not used.
        return OnboardModel(persistence = scope.get())
    }
}
