/*
 * BPM call-control event with the fixed screen "sala de bpm". BPMBaseMetricsTrack appends the fqn
 * to the chosen action text.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

/**
 * fqn defaults to empty, so leaving it out keeps the action text unchanged. An explicit null is
 * also appended as empty through orEmpty.
 */
public class BPMVideoMetricsTrack(action: VideoAction, fqn: String? = "") :
    BPMBaseMetricsTrack(SCREEN, action.value, fqn) {

    public enum class VideoAction(val value: String) {
        DISABLE_CAMERA_PREVIEW("desativar camera pre visualizacao em "),
        ENABLE_CAMERA_PREVIEW("ativar camera pre visualizacao em "),
        DISABLE_MICROPHONE_PREVIEW("desativar microfone pre visualizacao em "),
        ENABLE_MICROPHONE_PREVIEW("ativar microfone pre visualizacao em "),
        DISABLE_CAMERA_CALL("desativar camera visualizacao em "),
        ENABLE_CAMERA_CALL("ativar camera visualizacao em "),
        DISABLE_MICROPHONE_CALL("desativar microfone visualizacao em "),
        ENABLE_MICROPHONE_CALL("ativar microfone visualizacao em "),
        CAMERA_FRONT_CHANGE("inverter camera para frente em "),
        CAMERA_BACK_CHANGE("inverter camera para tras em "),
        START_CALL_BPM("iniciar chamada em ")
    }

    /**
     * Holds the same text as BPMChatMetricsTrack.ChatScreen.BPM_CHAT_FEED, but as a separate
     * constant.
     */
    companion object {
        const val SCREEN = "sala de bpm"
    }

}
