package br.com.obnelia.batepapo.model.business.metrics.tracks.comparative

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

/**
 * Metrics track for when a user access a VIP comparative
 */
class ComparativeTrack : ActionMetricsSendTrackBaseBean(
    TRACK_ACTION,
    SCREEN,
    ACTION
) {

    /**
     * Shares its track and screen names with ComparativeActionTrack. Only the fixed view action
     * differs.
     */
    companion object {
        private const val TRACK_ACTION = "comparativo_vip"
        private const val SCREEN = "comparativo_vip"
        private const val ACTION = "visualizou comparativo vip"
    }
}
