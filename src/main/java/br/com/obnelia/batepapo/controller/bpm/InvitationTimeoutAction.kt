package br.com.obnelia.batepapo.controller.bpm

import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageSystemBean
import br.com.obnelia.batepapo.old.controller.bpm.BPMChatAdapter

/**
 * Ação de quando o tempo máximo de espera passou e o convite não foi atendido
 */
internal class InvitationTimeoutAction(private val holder: BPMChatAdapter.TimerInvitationViewHolder) : () -> Unit
{
    // The list is swapped to the refused state with the quit button first, then the room quit is
    // sent with true.
    override fun invoke()
    {
        // Atualiza a interface para indicar que o convite não foi atendido
        holder.bpmChatAdapter.changeItems(
            BPMessageSystemBean(BPMItemType.ITEM_USE_RULES),
            BPMessageSystemBean(BPMItemType.ITEM_INVITATION_WAITING, holder.bpmChatAdapter.otherNick),
            BPMessageSystemBean(BPMItemType.ITEM_INVITATION_REFUSED),
            BPMessageSystemBean(BPMItemType.ITEM_QUIT_BUTTON)
        )

        // Envia a saída da sala
        SignalingManager.sendQuit(holder.bpmChatAdapter.room, true)
    }
}
