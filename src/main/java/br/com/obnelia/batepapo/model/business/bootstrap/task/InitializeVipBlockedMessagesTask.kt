/*
 * Runs at bootstrap to bring the local blocked-message list in line with the server. If
 * AppSingleton has a token and holds entries still marked unsaved, those are sent with
 * saveVipBlockedMessages; otherwise the server list is fetched with getVipBlockedMessages. Either
 * way, the list the server returns replaces the local one. Any request error ends the task with
 * finishedWithError.
 */
package br.com.obnelia.batepapo.model.business.bootstrap.task

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.room.BlockedMessage
import br.com.obnelia.batepapo.model.business.message.BlockMessageModelContract
import br.com.obnelia.batepapo.old.model.business.vip.nick.VipUserModel
import br.com.obnelia.tools.base.business.bootstrap.BootstrapTask
import br.com.obnelia.tools.base.business.bootstrap.ExecutionChain
import org.koin.core.KoinComponent
import org.koin.core.inject

/*
 * Task que sincroniza as mensagens bloqueadas do usuário VIP.
 */
class InitializeVipBlockedMessagesTask :
    BootstrapTask(InitializeVipBlockedMessagesTask::class.java.simpleName, true), KoinComponent {

    private val blockMessageModel: BlockMessageModelContract by inject()
    private val model: VipUserModel by inject()

    companion object {
        private val TAG: String by lazy {
            InitializeVipBlockedMessagesTask::class.java.simpleName
        }
    }

    // mensagens bloqueadas ainda não salvas possuem id -99
    private fun getAllUnsavedBlockedMessage(): List<BlockedMessage> {
        // The id -99 marks entries created locally but not yet persisted. For example, local ids
        // 5, -99 and -99 yield the two -99 entries.
        return AppSingleton.getInstance().blockMessageList.filter { it.id == -99L }
    }

    override fun execute(executionChain: ExecutionChain, reRunningAfterPause: Boolean) {

        // Without a token there is nothing to sync, so the task still reports success and the
        // bootstrap chain goes on.
        if (AppSingleton.getInstance().hasToken()) {

            val list = getAllUnsavedBlockedMessage()
            // With no pending entries, the server's copy is simply downloaded. Pending entries
            // take the upload path instead.
            if (list.isEmpty()) {
                model.getVipBlockedMessages(
                    errorFeedback = {
                        finishedWithError()
                    },
                    successFeedback = {
                        blockMessageModel.clearBlockedMessageList()
                        if (it != null) {
                            // Clearing before saving makes the response replace the local list
                            // rather than merge with it. A null response leaves the list empty and
                            // still counts as success.
                            blockMessageModel.saveBlockedMessageList(it)
                        }
                        finishedWithSuccess()
                    }
                )

            } else {
                // The pending entries are sent, and the server's reply, not the local list,
                // becomes the new local state.
                model.saveVipBlockedMessages(
                    blockedMessageList = list.toMutableList(),
                    errorFeedback = {
                        finishedWithError()
                    },
                    successFeedback = {
                        blockMessageModel.clearBlockedMessageList()
                        if (it != null) {
                            blockMessageModel.saveBlockedMessageList(it)
                        }
                        finishedWithSuccess()
                    }
                )
            }
        } else {
            finishedWithSuccess()
        }
    }
}
