/*
 * Forwards a tap to the adapter listener's video call action, only when a listener is set.
 */
package br.com.obnelia.batepapo.old.controller.bpm

import android.view.View

class VideoCallClickListener(private val holder: BPMChatAdapter.CustomInfoViewHolder) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        this.holder.adapter.listener?.onClickVideoCall()
    }
}
