/*
 * Metrics track that hands fixed track, screen and action strings to the base bean, so every
 * instance carries identical values.
 */
package br.com.obnelia.old.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class DisclosureActionMetricsTrack : ActionMetricsSendTrackBaseBean(TRACK, SCREEN, ACTION) {

    companion object {

        const val TRACK = "divulgacao_vip"
        const val SCREEN = "sala_de_batepapo"
        const val ACTION = "Usuario clicou na chamada VIP"
    }
}
