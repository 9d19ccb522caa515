/*
 * Runs one download attempt for a received image and wires callbacks that update the holder's
 * views, the bean's type and metrics. On success it shows and caches the bitmap. An error on an
 * IMAGE request retries through holder.makeLeftRequest while retries remain, and otherwise marks
 * the bean as errored. A separate callback handles failure for good and disables tapping.
 */
package br.com.obnelia.batepapo.controller.bpm

import android.graphics.Bitmap

import br.com.obnelia.batepapo.BPLogger
import br.com.obnelia.batepapo.model.business.bpm.b
import br.com.obnelia.batepapo.model.business.bpm.e
import br.com.obnelia.batepapo.model.business.bpm.h
import br.com.obnelia.batepapo.model.business.media.a
import br.com.obnelia.batepapo.utils.UtilsFile
import br.com.obnelia.batepapo.utils.extensions.gone
import br.com.obnelia.batepapo.utils.extensions.setImage
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

import com.android.volley.Response

import java.io.IOException

class LeftRequestRunnable(
    val holder: BPMChatAdapter.ImageViewHolder,
    val attempt: Int,
    val bean: h,
    val photoType: e,
    val retriesAvailable: Int
) : Runnable {
    override fun run() {
        // Token and room are read from the adapter when run() executes, not when the runnable is
        // built.
        a().getImageDownload(holder.adapter.tokenBPM, bean, photoType, holder.adapter.room, Response.Listener<Bitmap> { response ->
            holder.progressLoading.gone()
            holder.image.setImage(response)
            holder.showError(false)
            try {
                // A failed save only prints the stack trace; the bitmap already shown stays on
                // screen.
                UtilsFile.saveFileInternal(response, holder.adapter.room, bean.getMessage())
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            if (photoType == e.IMAGE) {
                // Only IMAGE requests retry; for other photo types an error changes nothing. Each
                // retry raises attempt by one, e.g. 1 becomes 2.
                if (retriesAvailable > 0) {
                    BPLogger.d("BPMChatAdapter", "Retentando download da foto: ${bean.message} $photoType")
                    holder.makeLeftRequest(bean, photoType, attempt + 1)
                } else {
                    with (bean) {
                        // With no retries left the bean becomes ITEM_USER_IMAGE_LEFT_ERROR and the
                        // error is logged and tracked, but the image keeps its click listener,
                        // unlike the definitive case.
                        this.type = b.ITEM_USER_IMAGE_LEFT_ERROR
                        holder.progressLoading.gone()
                        holder.interactView?.gone()
                        holder.showError(true)

                        holder.logInfoError(error, bean.message, photoType, holder.adapter.room)
                        UOLMetricsTrackerManager.getInstance().sendTrack(
                            br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.e(
                                br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.e.a.ERROR_DOWNLOAD_PHOTO))
                    }
                }
            }
        }, {
            // Download or decryption failed for good: the image can no longer be opened
            BPLogger.w("BPMChatAdapter", "Erro no defintivo no Download/decrypt da foto do outro usuário")
            bean.type = b.ITEM_USER_IMAGE_LEFT_ERROR_DEFINITIVE
            holder.progressLoading.gone()
            holder.interactView?.gone()
            holder.showError(true)
            holder.image.setOnClickListener(NoOpClickListener)
            UOLMetricsTrackerManager.getInstance().sendTrack(
                br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.e(
                    br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.e.a.ERROR_DEFINITIVE_DOWNLOAD_PHOTO))
        }, LeftBitmapResponseListener<Bitmap>(this)
        )
    }
}
