/*
 * BPM invite event built from a screen enum and an action enum. Their string values are passed to
 * BPMBaseMetricsTrack, which appends the fqn.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

/**
 * Keeps screen, action and fqn as public properties. fqn defaults to empty, so without it the
 * action text is the bare enum value.
 */
public class BPMInviteMetricsTrack(
    val screen: InviteScreen,
    val action: InviteAction,
    val fqn: String? = ""
) : BPMBaseMetricsTrack(screen.value, action.value, fqn) {

    public enum class InviteScreen(val value: String) {
        CHAT_FEED("sala de bate papo"),
        MENU_ROOMS("menu lateral"),
        GENERIC("convite bpm")
    }

    /**
     * Each text ends in "em ", so the appended fqn reads as where it happened: INVITE_EXPIRED with
     * fqn "abc" gives "convite recebido foi expirado em abc".
     */
    public enum class InviteAction(val value: String) {
        INVITE_SENT_MENU_USERS("convite enviado pelo usuario em "),
        INVITE_ACCEPTED_MENU_USERS("convite aceito pelo usuario em "),
        INVITE_ACCEPTED_MENU("convite aceito pelo menu em "),
        INVITE_ACCEPTED_FEED("convite aceito pelo feed em "),
        INVITE_REFUSED_MENU("convite recusado pelo menu em "),
        INVITE_REFUSED_FEED("convite recusado pelo feed em "),
        INVITE_EXPIRED("convite recebido foi expirado em ")
    }

}
