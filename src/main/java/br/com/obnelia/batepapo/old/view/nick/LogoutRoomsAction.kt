/*
 * Marks every room held by the ChatManager singleton as not subscribed; rooms that have no token
 * bean are skipped.
 */
package br.com.obnelia.batepapo.old.view.nick

import br.com.obnelia.batepapo.old.model.business.room.ChatManager

object LogoutRoomsAction : Function0<Unit> {

    override fun invoke() {

        with(ChatManager.getInstance()) {

            for (room in rooms) {

                room.roomTokenBean?.subscriber = false
            }
        }
    }
}
