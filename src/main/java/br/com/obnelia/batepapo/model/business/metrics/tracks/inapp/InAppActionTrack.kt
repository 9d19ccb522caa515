/*
 * Builds an action track with a fixed track action and screen, passes the caller's action straight
 * through, and tags the track with the display name of the chosen screen type.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.inapp

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class InAppActionTrack(
    screenType: InAppScreenType,
    action: String
): ActionMetricsSendTrackBaseBean(
        trackAction = TRACK_ACTION,
        screen = SCREEN,
        action = action
    ) {

    companion object {
        const val TRACK_ACTION = "inapp_event"
        const val SCREEN = "assinatura"
        const val PARAM_SCREEN_TYPE = "tipo_de_tela"
    }

    /**
     * Init runs after the superclass constructor, so the parameter goes onto a fully built base
     * bean.
     */
    init {
        addParam(
            key = PARAM_SCREEN_TYPE,
            value = screenType.screenName
        )
    }
}
