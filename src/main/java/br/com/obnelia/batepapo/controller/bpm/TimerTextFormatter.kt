package br.com.obnelia.batepapo.controller.bpm

import br.com.obnelia.batepapo.old.controller.bpm.BPMChatAdapter
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Formata o texto para mostrar a marcação de tempo de espera
 */
internal class TimerTextFormatter(private val holder: BPMChatAdapter.TimerInvitationViewHolder) : (Long) -> Unit
{
    /**
     * Ação executada quando o timer é incrementado. Neste caso, converte a variável de tempo para
     * um formato de texto e seta isso em um TextView
     */
    override fun invoke(time : Long) {
        val min = TimeUnit.MILLISECONDS.toMinutes(time)
        // Seconds are what is left after the whole minutes, e.g. 125000 ms gives min 2 and sec 5.
        val sec = TimeUnit.MILLISECONDS.toSeconds(time - TimeUnit.MINUTES.toMillis(min))

        // The format string comes from the holder and must accept two integer arguments.
        val text = String.format(Locale.getDefault(), holder.formatTimerMinSec, min, sec)
        holder.counter.text = text // Atualiza o contador de tempo da interface
    }
}
