/*
 * Builds a ChatRoomClient from a caller-supplied String and a ChatRoomReceiver resolved from the
 * Koin scope.
 */
package br.com.obnelia.batepapo

import br.com.obnelia.batepapo.model.business.room.ChatRoomClient
import br.com.obnelia.batepapo.model.business.room.ChatRoomReceiver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChatRoomClientFactory : Function2<Scope, DefinitionParameters, ChatRoomClient> {
   /**
    * The String is read by position as the first definition parameter, so callers must pass it
    * first.
    */
   override operator fun invoke(scope: Scope, parameters: DefinitionParameters): ChatRoomClient = ChatRoomClient(parameters.component1<String>(), scope.get<ChatRoomReceiver>())
}
