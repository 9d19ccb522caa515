/*
 * Drives the media controls of a call for one signaling room. Each camera or microphone action
 * goes to PeerConnectionClient first. It is then announced to the room through SignalingManager
 * when a room was resolved, and finally reported as a metrics track. The room is looked up once,
 * in init, from the given name. If the name is null or no room is found, bpmRoom stays null,
 * signaling is skipped and every track carries a null room name.
 */
package br.com.obnelia.batepapo.old.model.business.bpm

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.config.BPMConfigBean
import br.com.obnelia.batepapo.model.business.bpm.SignalingManager
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMMediaType
import br.com.obnelia.batepapo.model.business.metrics.tracks.bpm.BPMVideoMetricsTrack
import br.com.obnelia.tools.metricstracker.UOLMetricsTrackerManager
import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

public class StreamModel(roomName: String?) {


  companion object {
    var TAG = StreamModel::class.java.simpleName
  }

  private val configBean: BPMConfigBean get() = AppSingleton.instance.remoteConfigBean.bpmConfigBean

  var bpmRoom: Room? = null

  /**
   * When true, the next switch is reported as a change to the back camera. The flag flips after
   * every switch, so reports alternate back, front, back.
   */
  private var toggleSwitchCam = true


  /**
   * The local val shadows the field, and the field is assigned only when SignalingManager finds a
   * room.
   */
  init {
    if (roomName != null) {
      var bpmRoom = SignalingManager.ofRoom(roomName)
      if (bpmRoom != null) {
        this.bpmRoom = bpmRoom
      }
    }

  }


  private fun sendActionTrack(track: MetricsSendTrackBaseBean) {
    UOLMetricsTrackerManager.getInstance().sendTrack(track)
  }

  /**
   * The reported direction comes only from toggleSwitchCam, not from any camera state read back
   * from PeerConnectionClient.
   */
  fun chanceLocalCamera(){
    PeerConnectionClient.changeLocalCamera()

    if (toggleSwitchCam) {
      sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.CAMERA_BACK_CHANGE, bpmRoom?.originalNameRoom))
    } else sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.CAMERA_FRONT_CHANGE, bpmRoom?.originalNameRoom))
    toggleSwitchCam = !toggleSwitchCam
  }


  fun enableCamera(enable : Boolean){
    PeerConnectionClient.enableCamera(enable)
    // Peers are told only when a room is known, while the local toggle and the metrics track
    // always happen.
    bpmRoom?.let { SignalingManager.sendToggleUserMedia(BPMMediaType.VIDEO, enable, it) }

    when (enable){
      true  -> sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.ENABLE_CAMERA_CALL, bpmRoom?.originalNameRoom))
      false -> sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.DISABLE_CAMERA_CALL, bpmRoom?.originalNameRoom))
    }

  }

  fun enableMicrophone(enable : Boolean){

    PeerConnectionClient.enableMicrophone(enable)
    // Same pattern as the camera: the local change always happens and signaling depends on
    // bpmRoom.
    bpmRoom?.let { SignalingManager.sendToggleUserMedia(BPMMediaType.AUDIO, enable, it) }

    when (enable){
      true  -> sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.ENABLE_MICROPHONE_CALL, bpmRoom?.originalNameRoom))
      false -> sendActionTrack(BPMVideoMetricsTrack(BPMVideoMetricsTrack.VideoAction.DISABLE_MICROPHONE_CALL, bpmRoom?.originalNameRoom))
    }

  }



  fun pause(){

  }


  fun resume() {
  }

  fun destroy(){

  }

}
