/*
 * Builds the onboarding buy-button click metrics event, appending the clicked button's text to a
 * fixed action prefix.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.onboard

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class OnboardBuyButtonClickActionTrack(
    buttonText: String,
) : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = "$ACTION$buttonText",
) {

    companion object {
        private const val TRACK_ACTION = "onboard_in_app"
        private const val SCREEN = "OnboardInApp"
        /**
         * The trailing space keeps the prefix and buttonText apart.
         */
        private const val ACTION = "clicou no botao "
    }
}
