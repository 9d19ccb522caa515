/*
 * Builds the "inapp" screen track and tags it with the screen type's display name, under the same
 * parameter key that InAppActionTrack uses.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.inapp

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class InAppTrack(screenType: InAppScreenType): MetricsSendTrackBaseBean(
    trackName = TRACK
) {

    companion object {
        const val TRACK = "inapp"
        const val PARAM_SCREEN_TYPE = "tipo_de_tela"
    }

    init {
        addParam(
            key = PARAM_SCREEN_TYPE,
            value = screenType.screenName
        )
    }
}
