/*
 * Builds an onboarding button-click metrics event whose action records both the button text and
 * the page number.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.onboard

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class OnboardDefaultButtonClickActionTrack(
    buttonText: String,
    page: Int,
) : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = "$ACTION$buttonText$PAGE$page"
) {

    companion object {
        private const val TRACK_ACTION = "onboard_in_app"
        private const val SCREEN = "OnboardInApp"
        private const val ACTION = "clicou no botao "
        /**
         * Has a space on each side, so buttonText "Proximo" and page 2 give "clicou no botao
         * Proximo pagina 2".
         */
        private const val PAGE = " pagina "
    }
}
