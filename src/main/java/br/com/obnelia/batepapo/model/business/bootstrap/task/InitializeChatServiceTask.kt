/*
 * Initializes ChatManager and then EmotesManager with the application context from UOLSingleton.
 * Success is reported only after both calls return, so an exception thrown by either skips
 * finishedWithSuccess.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.batepapo.old.model.business.room.emotes.EmotesManager
import br.com.obnelia.tools.base.UOLSingleton
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain

class InitializeChatServiceTask : BootstrapTask(InitializeChatServiceTask::class.java.simpleName, true) {

  override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
    ChatManager.getInstance().initialize(UOLSingleton.getInstance().applicationContext)
    EmotesManager.init(UOLSingleton.getInstance().applicationContext)
    finishedWithSuccess()
  }

}
