/*
 * Handles the call preview screen's actions. Camera and microphone toggles go to the shared
 * PeerConnectionClient, and each action is also reported as a BPMVideoMetricsTrack tagged with the
 * room's originalNameRoom. The room is looked up once, at construction, from its name string.
 */
package br.com.obnelia.batepapo.old.model.business.bpm

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.config.BPMConfigBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMVideoMetricsTrack
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class PreviewModel(val room: String?) {


    companion object {
        var TAG = "PreviewModel"
    }

    var bpmRoom : Room? = null

    /**
     * A null room string leaves bpmRoom null, so every track is sent with a null room name.
     */
    init {
        room?.let {
            bpmRoom = SignalingManager.ofRoom(it)
        }
    }

   private val configBean: BPMConfigBean
        get() = AppSingleton.instance.remoteConfigBean.bpmConfigBean

    private fun sendActionTrack(track: MetricsSendTrackBaseBean) {
        UOLMetricsTrackerManager.getInstance().sendTrack(track)
    }

    /**
     * Only records START_CALL_BPM; it does not start the call itself.
     */
    fun clickStartButton() {
        sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.START_CALL_BPM, bpmRoom?.originalNameRoom))
    }

    fun enableCamera(enable: Boolean) {
        // The camera is switched before the track is sent, and the track follows the requested
        // value, so false sends DISABLE_CAMERA_PREVIEW.
        PeerConnectionClient.enableCamera(enable)
        if (enable) {
            sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.ENABLE_CAMERA_PREVIEW, bpmRoom?.originalNameRoom))
        } else {
            sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.DISABLE_CAMERA_PREVIEW, bpmRoom?.originalNameRoom))
        }
    }

    fun enableMicrophone(enable: Boolean) {
        // Same pattern as enableCamera, using the microphone preview actions.
        PeerConnectionClient.enableMicrophone(enable)
        if (enable) {
            sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.ENABLE_MICROPHONE_PREVIEW, bpmRoom?.originalNameRoom))
        } else {
            sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.DISABLE_MICROPHONE_PREVIEW, bpmRoom?.originalNameRoom))
        }
    }

    fun pause() {

    }

    fun resume() {

    }


    fun destroy() {

    }

}
