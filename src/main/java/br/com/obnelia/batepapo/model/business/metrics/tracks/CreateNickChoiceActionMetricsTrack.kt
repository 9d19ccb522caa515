/*
 * Defines a fixed action event with a constant track and action, both passed to
 * ActionMetricsSendTrackBaseBean at construction.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class CreateNickChoiceActionMetricsTrack : ActionMetricsSendTrackBaseBean(TRACK, TRACK_ACTION)
{
    companion object
    {
        private const val TRACK = "apelido"
        private const val TRACK_ACTION = "escolher-apelido"
    }
}
