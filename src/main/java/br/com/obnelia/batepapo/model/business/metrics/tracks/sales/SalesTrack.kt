/*
 * Builds the metrics event for viewing the sales modal; it takes no input and shares its track
 * action and screen with the sales button track.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.sales

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class SalesTrack : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = ACTION,
) {

    companion object {
        private const val TRACK_ACTION = "sales_modal_in_app"
        private const val SCREEN = "SalesModalInApp"
        private const val ACTION = "visualizou modal de vendas"
    }
}
