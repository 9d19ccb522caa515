/*
 * Starts the upload through the fragment's model for its room when params are present; null params
 * start nothing.
 */
package br.com.obnelia.batepapo.old.view.bpm

import br.com.obnelia.batepapo.model.bean.mediaShare.UploadMediaParams

class SendPhotoUploadCallback(private val clickListener: SendPhotoClickListener) : (UploadMediaParams?) -> Unit {
    override fun invoke(params: UploadMediaParams?) {
        params?.let { clickListener.fragment.photoUploadModel.uploadMedia(it, clickListener.fragment.bpmRoom) }
    }
}
