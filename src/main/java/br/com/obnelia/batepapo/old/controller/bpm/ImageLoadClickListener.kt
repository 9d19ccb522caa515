/*
 * Handles a tap that retries loading a received image. It shows the spinner, hides the interaction
 * view and the error, records a start-download metric, and then asks the holder for the photo
 * again as type IMAGE.
 */
package br.com.obnelia.batepapo.old.controller.bpm

import android.view.View
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.old.batepapo.utils.extensions.gone
import br.com.obnelia.old.batepapo.utils.extensions.visible
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

class ImageLoadClickListener(
    private val holder: BPMChatAdapter.ImageViewHolder,
    private val modelBase: BPMessageBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        this.holder.progressLoading.visible()
        this.holder.interactView?.gone()
        // Hides any earlier error while the download runs again.
        this.holder.showError(enable = false)
        UOLMetricsTrackerManager.getInstance().sendTrack(
            BPMPhotosMetricsTrack(
                BPMPhotosMetricsTrack.Action.START_DOWNLOAD_PHOTO
            )
        )
        // The view is reset before the request is made, so the spinner is already showing while
        // makeLeftRequest works.
        holder.makeLeftRequest(this.modelBase, BPMPhotoType.IMAGE)
    }
}
