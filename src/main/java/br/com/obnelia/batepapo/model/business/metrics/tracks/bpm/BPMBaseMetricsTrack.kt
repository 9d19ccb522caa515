/*
 * Base for BPM action events: the fqn is appended directly to the action text and is also added as
 * its own "fqn" parameter.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

open class BPMBaseMetricsTrack(screen: String, action: String, fqn: String?) :
    ActionMetricsSendTrackBaseBean(
        TRACK,
        screen,
        action + fqn.orEmpty()
    ) {
    companion object {
        const val TRACK = "bpm_acoes_usuarios"

        const val FQN = "fqn"
    }

    init {
        // The fqn is passed as it is, so a null fqn reaches addParam as null.
        addParam(FQN, fqn)
    }
}
