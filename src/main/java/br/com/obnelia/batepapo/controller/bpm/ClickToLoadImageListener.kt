/*
 * Starts loading a received image when it is tapped. It first puts the holder into its loading
 * state and records a download-start metric.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.view.View

import br.com.obnelia.batepapo.model.business.bpm.enums.BPMPhotoType
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBean
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.batepapo.old.controller.bpm.BPMChatAdapter
import br.com.obnelia.batepapo.utils.extensions.gone
import br.com.obnelia.batepapo.utils.extensions.visible
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

class ClickToLoadImageListener(val holder: BPMChatAdapter.ImageViewHolder, val modelBase: BPMessageBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.progressLoading.visible()
        holder.interactView?.gone()
        holder.showError(false)
        UOLMetricsTrackerManager.getInstance().sendTrack(BPMPhotosMetricsTrack(BPMPhotosMetricsTrack.Action.START_DOWNLOAD_PHOTO))
        // The request goes out last, after the spinner is shown and any earlier error is cleared,
        // so a retry after a failure starts from the loading state.
        holder.makeLeftRequest(modelBase, BPMPhotoType.IMAGE)
    }
}
