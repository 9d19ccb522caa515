package br.com.obnelia.batepapo.controller.bpm

import android.net.Uri
import br.com.obnelia.batepapo.model.business.bpm.h
import br.com.obnelia.batepapo.view.bpm.BPMPhotoErrorType

/**
 * Interface para comunicação em formato de callbacks a partir do envio e da exibição de imagens
 */
interface SheetAdapterListener
{
    /**
     * Dispara quando o usuário escolhe selecionar outra imagem
     */
    fun onClickSelectAnother()

    /**
     * Dispara sempre que o usuário clica no botão "X" na pré visualização da imagem
     */
    fun onClickCancelSendImage(uri: Uri?)

    /**
     * Indica que ocorreu um erro no upload
     */
    fun onErrorUpload(uri: Uri?, typeError: BPMPhotoErrorType)

    /**
     * Dispara mediante click sobre uma foto
     */
    fun onClickOpenImage(url: String, bpmContentImage: h? = null)
}
