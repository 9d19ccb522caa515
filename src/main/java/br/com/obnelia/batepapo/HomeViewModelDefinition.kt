/*
 * Builds a HomeViewModel from the HomeModel registered in the Koin scope, and ignores the
 * definition parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.home.HomeModel
import br.com.obnelia.batepapo.model.business.home.HomeViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HomeViewModelDefinition : Function2<Scope, DefinitionParameters, HomeViewModel> {
   /**
    * Only the unqualified HomeModel definition is looked up, because both the qualifier and the
    * parameters are null.
    */
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): HomeViewModel = HomeViewModel(scope.get<HomeModel>(null, null))
}
