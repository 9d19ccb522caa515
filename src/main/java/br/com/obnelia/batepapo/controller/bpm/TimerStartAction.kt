package br.com.obnelia.batepapo.controller.bpm

import br.com.obnelia.batepapo.old.controller.bpm.BPMChatAdapter

/**
 * Inicia o timer de texto do convite com a duração e o tempo máximo informados
 */
internal class TimerStartAction(
    private val holder: BPMChatAdapter.TimerInvitationViewHolder,
    private val durationMillis: Long,
    private val maxDuration: Long?
) : () -> Unit
{
    override fun invoke() {
        // A null maxDuration is passed through unchanged.
        holder.timerText.start(durationMillis, maxDuration)
    }
}
