/*
 * Base for BPM photo events: it uses the "bpm_troca_de_fotos" track with a screen and action from
 * the caller, and unlike BPMBaseMetricsTrack it appends no fqn.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

open class BPMPhotosBaseMetricsTrack(screen: String, action: String) : ActionMetricsSendTrackBaseBean(
    TRACK,
    screen,
    action
) {

    companion object {
        const val TRACK = "bpm_troca_de_fotos"
    }
}
