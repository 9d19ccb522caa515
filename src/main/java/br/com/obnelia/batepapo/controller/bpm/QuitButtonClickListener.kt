package br.com.obnelia.batepapo.controller.bpm

import android.view.View
import br.com.obnelia.batepapo.old.controller.bpm.BPMChatAdapter

/**
 * Listener disparado quando clicado no botão "Encerrar chat". Este botão não tem um limite de
 * número de cliques e pode ser acionado sempre que ele é exibido
 */
internal class QuitButtonClickListener(private val holder: BPMChatAdapter.QuitButtonViewHolder) : View.OnClickListener
{
    // Every click is forwarded, with no limit or debounce; without an adapter listener nothing
    // happens.
    override fun onClick(v: View?)
    {
        // Notifica o listener do adapter, se houver
        holder.bpmChatAdapter.listener?.onClickQuitButton()
    }
}
