/*
 * Bootstrap step that restores the rooms saved in the session. It registers them with ChatManager,
 * connects to them, and then removes them from the session so they are not restored twice; it
 * always reports success.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.model.business.session.SessionModel
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain

class InitializeSessionRoomsTask(private val sessionModel: SessionModel) : BootstrapTask(InitializeSessionRoomsTask::class.java.simpleName, true) {

    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {

        val sessionRooms = sessionModel.getSessionRooms()
        ChatManager.getInstance().addRooms(sessionRooms)
        ChatManager.getInstance().connectToRooms(sessionRooms)
        sessionModel.removeSessionRooms()

        finishedWithSuccess()
    }

}
