package br.com.obnelia.batepapo.old.view.bpm

import android.app.Dialog
import android.view.View

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMPhotosMetricsTrack
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager

/**
 * "Send" on the photo sheet: asks the media service for the photo's signed upload address with the
 * room's BPM token, then uploads it (SendPhotoUploadCallback) or reports the failure
 * (SendPhotoErrorCallback). The sheet closes at once.
 */
class SendPhotoClickListener(val fragment: BottomSheetUploadFragment,
                             private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.didTakePhotoCamera?.let {
            val action = if (it) {
                BPMPhotosMetricsTrack.Action.SEND_PHOTO_CAMERA
            } else {
                BPMPhotosMetricsTrack.Action.SEND_PHOTO_GALLERY
            }
            UOLMetricsTrackerManager.getInstance().sendTrack(BPMPhotosMetricsTrack(action))
        }

        fragment.token?.let { token ->
            val url = AppSingleton.getInstance().remoteConfigBean.mediaShareBean.getUrl
            fragment.photoUploadModel.getUploadMediaParams(url, token,
                    SendPhotoErrorCallback(this), SendPhotoUploadCallback(this))
        }
        dialog.dismiss()
    }
}
