package br.com.obnelia.batepapo.controller.bpm

import android.view.View

class ShowErrorRightClickListener(private val holder: BPMChatAdapter.ImageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Fetches the photo's server data again using the adapter's token.
        holder.photoUploadModel.getPhotoServerData(holder.adapter.tokenBPM)
    }
}
