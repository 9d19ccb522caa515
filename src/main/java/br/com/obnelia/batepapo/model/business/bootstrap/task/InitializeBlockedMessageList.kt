/*
 * Gives ChatManager the injected block-message model, then copies that model's blocked messages
 * into AppSingleton's list.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import br.com.obnelia.batepapo.old.model.business.room.ChatManager
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain

class InitializeBlockedMessageList(val blockMessageModel: BlockMessageModelContract): BootstrapTask(InitializeBlockedMessageList::class.java.simpleName, true) {

  override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {
    ChatManager.getInstance().blockMessageModel = blockMessageModel
    // addAll appends to whatever the list already holds, so earlier entries are kept; ChatManager
    // receives the model before the copy.
    AppSingleton.getInstance().blockMessageList.addAll(blockMessageModel.getBlockedMessageList())
    finishedWithSuccess()
  }
}
