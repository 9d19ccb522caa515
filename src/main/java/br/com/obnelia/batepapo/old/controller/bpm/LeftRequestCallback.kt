/*
 * Picasso callback for one request of a received image. Success sets the bean's blurSuccess flag;
 * failure asks the holder for the same photo again with attempt raised by one.
 */
package br.com.obnelia.batepapo.old.controller.bpm

import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import com.squareup.picasso.Callback

class LeftRequestCallback(
    private val holder: BPMChatAdapter.ImageViewHolder,
    private val bean: BPMessageBean,
    private val photoType: BPMPhotoType,
    private val attempt: Int
) : Callback {

    override fun onSuccess() {
        this.bean.blurSuccess = true
    }

    // Retry the request with the next attempt number
    override fun onError(e: java.lang.Exception?) {
        this.holder.makeLeftRequest(this.bean, this.photoType, this.attempt + 1)
    }
}
