/*
 * Builds a VipViewModel from two scope dependencies, a VipUserModel and an AuthModel, and takes
 * neither from the definition parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.old.model.business.vip.VipViewModel
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.batepapo.view.login.AuthModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VipViewModelDefinition : Function2<Scope, DefinitionParameters, VipViewModel> {
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): VipViewModel {
      // Both are resolved without a qualifier and passed in constructor order: the user model
      // first, then the auth model.
      return VipViewModel(scope.get<VipUserModel>(null, null), scope.get<AuthModel>(null, null))
   }
}
