/*
 * Builds the nick popover button-click metrics event, whose action names the clicked button.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.nick

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class NickPopoverButtonClickActionTrack(
    buttonText: String,
) : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = "$ACTION$buttonText",
) {

    companion object {
        private const val TRACK_ACTION = "nick_popover_in_app"
        private const val SCREEN = "NickPopoverInApp"
        /**
         * Ends in a space, so buttonText "Entrar" gives the action "clicou no botao Entrar".
         */
        private const val ACTION = "clicou no botao "
    }
}
