/*
 * Callbacks for choosing, cancelling, failed uploads and opening images; onClickOpenImage's bean
 * defaults to null when callers omit it.
 */
package br.com.obnelia.batepapo.old.controller.bpm

import android.net.Uri

import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.old.view.bpm.BPMPhotoErrorType

interface SheetAdapterListener {
    fun onClickSelectAnother()
    fun onClickCancelSendImage(uri: Uri?)
    fun onErrorUpload(uri: Uri?, typeError: BPMPhotoErrorType)
    fun onClickOpenImage(message: String, bean: BPMessageBean? = null)
}
