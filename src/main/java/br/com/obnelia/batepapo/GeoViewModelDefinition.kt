/*
 * Wires a GeoViewModel from two scope dependencies, a GeoModel and an ObjectMapper, each resolved
 * without a qualifier.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.geo.GeoModel
import br.com.obnelia.batepapo.model.business.geo.GeoViewModel
import com.fasterxml.jackson.databind.ObjectMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GeoViewModelDefinition : Function2<Scope, DefinitionParameters, GeoViewModel> {
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): GeoViewModel {
      // Both must already be registered in the Koin scope, or resolution fails before the view
      // model is constructed.
      return GeoViewModel(scope.get<GeoModel>(null, null), scope.get<ObjectMapper>(null, null))
   }
}
