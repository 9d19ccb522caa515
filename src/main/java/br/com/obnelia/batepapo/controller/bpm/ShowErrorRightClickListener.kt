package br.com.obnelia.batepapo.controller.bpm

import android.view.View
import br.com.obnelia.batepapo.old.controller.bpm.BPMChatAdapter

class ShowErrorRightClickListener(private val holder: BPMChatAdapter.ImageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Fetches the photo's server data again and uploads the photo again (the build's form of
        // getPhotoServerData: ChatAdapterListener.retrySendPhoto).
        holder.adapter.listener?.retrySendPhoto(holder.imgTag)
    }
}
