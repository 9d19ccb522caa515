/*
 * Constructs a VipNickViewModel from the scope's unqualified VipUserModel, and ignores the
 * definition parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.old.model.business.vip.nick.VipNickViewModel
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VipNickViewModelDefinition : Function2<Scope, DefinitionParameters, VipNickViewModel> {
   /**
    * This resolves the same way as the edit-description definition and differs only in the view
    * model it builds.
    */
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): VipNickViewModel = VipNickViewModel(scope.get<VipUserModel>(null, null))
}
