/*
 * Builds the metrics event for having seen the whole onboarding; it takes no input and shares its
 * track action and screen with the onboarding click tracks.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.onboard

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class OnboardSeeAllPagesActionTrack : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = ACTION,
) {

    companion object {
        private const val TRACK_ACTION = "onboard_in_app"
        private const val SCREEN = "OnboardInApp"
        private const val ACTION = "visualizou onboard completo"
    }
}
