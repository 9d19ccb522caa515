/*
 * Passes the fixed imgTag and modelBase to the adapter listener's onClickOpenImage on tap; when no
 * listener is set, the tap is ignored.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.view.View

import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.old.controller.bpm.BPMChatAdapter

class RightImageClickListener(
    private val holder: BPMChatAdapter.ImageViewHolder,
    private val imgTag: String,
    private val modelBase: BPMessageBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.listener?.apply {
            onClickOpenImage(imgTag, modelBase)
        }
    }
}
