/*
 * BPM chat event whose screen and action come from the enums below. Each action text ends in "em
 * ", so the fqn that the base class appends completes the phrase.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

public class BPMChatMetricsTrack(
    screen: ChatScreen,
    action: ChatAction,
    fqn: String? = ""
) : BPMBaseMetricsTrack(screen.value, action.value, fqn) {

    public enum class ChatAction(val value: String) {
        CLOSE_INTERNAL_SCREEN("bpm fechada pelo feed em "),
        CLOSE_MENU_SCREEN("bpm fechada pelo menu em ");
    }

    public enum class ChatScreen(val value: String) {
        BPM_CHAT_FEED("sala de bpm"),
        MENU_BPM_ROOMS("menu lateral")
    }
}
