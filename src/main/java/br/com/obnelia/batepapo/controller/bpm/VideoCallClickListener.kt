/*
 * Forwards a tap to onClickVideoCall on the holder's adapter listener; nothing happens when that
 * listener is null.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.view.View
import br.com.obnelia.batepapo.old.controller.bpm.BPMChatAdapter

class VideoCallClickListener(val holder: BPMChatAdapter.CustomInfoViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.adapter.listener?.apply {
            onClickVideoCall()
        }
    }
}
