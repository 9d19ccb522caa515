/*
 * Defines a fixed action event with a constant track and action, both passed to
 * ActionMetricsSendTrackBaseBean at construction.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class MenuSearchActionMetricsTrack : ActionMetricsSendTrackBaseBean(TRACK, TRACK_ACTION)
{
    companion object
    {
        private const val TRACK = "menu-lateral"
        private const val TRACK_ACTION = "busca-menu-lateral"
    }
}
