package br.com.obnelia.old.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

/**
 * An action the user takes in a chat room: the room screen's track with the action's description.
 */
class RoomActionsMetricsTrack(roomAction: RoomActions) :
    ActionMetricsSendTrackBaseBean(TRACK, SCREEN, roomAction.description) {

    enum class RoomActions(val description: String) {
        COPY_RECEIVED("copiou mensagem recebida"),
        COPY_SENT("copiou mensagem enviada"),
        DENOUNCE_CRIME("denunciou crime"),
        EXIT_ROOM("saiu da sala"),
        HIGHLIGHT_USER("destacou usuario"),
        UNMARK_USER("desmarcou usuario"),
        LOCK_COLOR("travou cor"),
        UNLOCK_COLOR("destravou cor"),
        IGNORE_FEED("ignorou usuario pelo feed"),
        IGNORE_MENU("ignorou usuario pelo menu"),
        STOP_IGNORE_FEED("deixou de ignorar usuario pelo feed"),
        STOP_IGNORE_MENU("deixou de ignorar usuario pelo menu"),
        SPEAK_PRIVATELY_ENABLED("ativou falar reservadamente"),
        SPEAK_PRIVATELY_DISABLED("desativou falar reservadamente"),
        SPEAK_WITH_ALL("falar com todos")
    }

    companion object {
        const val TRACK = "sala_bate_papo"
        const val SCREEN = "sala_de_batepapo"
    }
}
