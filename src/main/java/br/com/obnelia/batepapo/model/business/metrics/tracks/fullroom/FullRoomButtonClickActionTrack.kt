package br.com.obnelia.batepapo.model.business.metrics.tracks.fullroom

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

/**
 * Metrics track for when a user clicks on any button in full room page
 */
class FullRoomButtonClickActionTrack(buttonText: String) : ActionMetricsSendTrackBaseBean(
    TRACK_ACTION,
    SCREEN,
    ACTION + buttonText
) {

    companion object {
        private const val TRACK_ACTION = "full_room_modal_in_app"
        private const val SCREEN = "FullRoomModalInApp"

        /**
         * The trailing space separates the button text, so "OK" gives "clicou no botao OK". Empty
         * text leaves the space at the end.
         */
        private const val ACTION = "clicou no botao "
    }
}
