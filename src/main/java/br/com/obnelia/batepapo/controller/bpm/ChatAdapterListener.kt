package br.com.obnelia.batepapo.controller.bpm

import br.com.obnelia.batepapo.model.business.bpm.e

/**
 * Interface para comunicação simples, em formato de callbacks, a partir da classe "BPMChatAdapter"
 *
 * Além disso, estende a interface "SheetAdapterListener"
 */
interface ChatAdapterListener : SheetAdapterListener
{
    /**
     * Dispara quando o usuário clica no ícone de vídeo chamada
     */
    fun onClickVideoCall()

    /**
     * Dispara sempre que o usuário clica no botão de download da imagem
     */
    fun onClickImageDownload(url: String, image: e)

    /**
     * Após o usuário clicar no botão "Encerrar chat"
     */
    fun onClickQuitButton()
}
