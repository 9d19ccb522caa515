package br.com.obnelia.batepapo.old.controller.bpm

import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType

/**
 * Implementers of the chat callbacks must also handle every image-sheet callback.
 */
interface ChatAdapterListener : SheetAdapterListener {
    fun onClickVideoCall()
    fun onClickImageDownload(img: String, bpmPhotoType: BPMPhotoType)
    fun onClickQuitButton()
    /** Uploads again our photo imgTag, whose upload failed. */
    fun retrySendPhoto(imgTag: String)
}
