/*
 * Creates a ChatRoomViewModel from a ChatRoomClient that the caller hands in, rather than one
 * looked up in the scope.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.room.ChatRoomClient
import br.com.obnelia.batepapo.model.business.room.ChatRoomViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChatRoomViewModelDefinition : Function2<Scope, DefinitionParameters, ChatRoomViewModel> {
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): ChatRoomViewModel {
      // The client must be the first definition parameter, and no other parameter is read.
      return ChatRoomViewModel(parameters.component1<ChatRoomClient>())
   }
}
