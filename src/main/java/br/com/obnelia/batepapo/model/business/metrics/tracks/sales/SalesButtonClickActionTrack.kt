/*
 * Builds the sales modal button-click metrics event, appending the clicked button's text to a
 * fixed prefix.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.sales

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class SalesButtonClickActionTrack(
    buttonText: String,
) : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = "$ACTION$buttonText"
) {

    companion object {
        private const val TRACK_ACTION = "sales_modal_in_app"
        private const val SCREEN = "SalesModalInApp"
        /**
         * The trailing space keeps the prefix and button text apart.
         */
        private const val ACTION = "clicou no botao "
    }
}
