package br.com.obnelia.batepapo.model.business.metrics.tracks.fullroom

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

/**
 * Metrics track for when the user access to the full room page
 */
class FullRoomTrack : ActionMetricsSendTrackBaseBean(
    TRACK_ACTION,
    SCREEN,
    ACTION
) {

    /**
     * Uses the same track and screen names as FullRoomButtonClickActionTrack, so the modal view
     * and its button clicks group together.
     */
    companion object {
        private const val TRACK_ACTION = "full_room_modal_in_app"
        private const val SCREEN = "FullRoomModalInApp"

        private const val ACTION = "visualizou modal de sala cheia"
    }
}
