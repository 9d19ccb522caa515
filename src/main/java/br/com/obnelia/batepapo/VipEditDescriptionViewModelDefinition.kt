/*
 * Builds a VipEditDescriptionViewModel from the scope's VipUserModel, the same type that
 * VipNickViewModelDefinition and VipViewModelDefinition resolve.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.old.model.business.vip.edit.VipEditDescriptionViewModel
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VipEditDescriptionViewModelDefinition : Function2<Scope, DefinitionParameters, VipEditDescriptionViewModel> {
   /**
    * Whether these view models share one VipUserModel instance depends on how that type is
    * registered, not on this code.
    */
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): VipEditDescriptionViewModel = VipEditDescriptionViewModel(scope.get<VipUserModel>(null, null))
}
