package br.com.obnelia.batepapo.model.business.metrics.tracks.comparative

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

/**
 * Metrics track for when a user click on a button in VIP comparative
 */
class ComparativeActionTrack(action: String) : ActionMetricsSendTrackBaseBean(
    TRACK_ACTION,
    SCREEN,
    action
) {

    /**
     * Uses the same track and screen names as ComparativeTrack, so views and clicks group
     * together. Pass one of the ACTION_ constants as action.
     */
    companion object {
        private const val TRACK_ACTION = "comparativo_vip"
        private const val SCREEN = "comparativo_vip"

        const val ACTION_VIP_BUTTON = "clicou em quero ser vip"
        const val ACTION_FREE_BUTTON = "clicou em continuar como free"
        const val ACTION_CLOSE = "clicou em fechar"
    }
}
