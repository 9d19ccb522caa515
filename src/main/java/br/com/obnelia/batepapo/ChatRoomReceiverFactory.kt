/*
 * Creates a ChatRoomReceiver around the ObjectMapper registered in the Koin scope, and ignores the
 * definition parameters.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.room.ChatRoomReceiver
import com.fasterxml.jackson.databind.ObjectMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChatRoomReceiverFactory : Function2<Scope, DefinitionParameters, ChatRoomReceiver> {
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): ChatRoomReceiver {
      // Passing null for both qualifier and parameters resolves the unqualified ObjectMapper
      // definition, and each call constructs a new receiver.
      return ChatRoomReceiver(scope.get<ObjectMapper>(null, null))
   }
}
