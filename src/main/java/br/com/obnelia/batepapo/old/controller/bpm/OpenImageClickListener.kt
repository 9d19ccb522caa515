/*
 * Opens an image on tap by passing the stored tag and message to the adapter's listener; if that
 * listener is null, nothing happens.
 */
package br.com.obnelia.batepapo.old.controller.bpm

import android.view.View
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean

class OpenImageClickListener(
    private val holder: BPMChatAdapter.ImageViewHolder,
    private val imgTag: String,
    private val modelBase: BPMessageBean
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        this.holder.adapter.listener?.onClickOpenImage(
            this.imgTag,
            this.modelBase
        )
    }
}
