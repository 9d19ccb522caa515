/*
 * Builds a JoinRoomViewModel from a JoinRoomModel and an ObjectMapper taken from the scope,
 * resolving the mapper the same way as the chat receiver and geo definitions.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.room.JoinRoomModel
import br.com.obnelia.batepapo.model.business.room.JoinRoomViewModel
import com.fasterxml.jackson.databind.ObjectMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object JoinRoomViewModelDefinition : Function2<Scope, DefinitionParameters, JoinRoomViewModel> {
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): JoinRoomViewModel {
      // Argument order matters: the model comes first and the mapper second.
      return JoinRoomViewModel(scope.get<JoinRoomModel>(null, null), scope.get<ObjectMapper>(null, null))
   }
}
