package br.com.obnelia.batepapo.controller.bpm

import br.com.obnelia.batepapo.model.business.bpm.b
import br.com.obnelia.batepapo.model.business.bpm.i
import br.com.obnelia.batepapo.model.business.bpm.z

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
            i(b.ITEM_USE_RULES),
            i(b.ITEM_INVITATION_WAITING, holder.bpmChatAdapter.otherNick),
            i(b.ITEM_INVITATION_REFUSED),
            i(b.ITEM_QUIT_BUTTON)
        )

        // Envia a saída da sala
        z.sendQuit(holder.bpmChatAdapter.room, true)
    }
}
