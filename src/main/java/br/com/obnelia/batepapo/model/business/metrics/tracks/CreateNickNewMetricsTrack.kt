/*
 * Defines a parameterless event sent under one constant track name, with no extra parameters
 * added.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class CreateNickNewMetricsTrack :
    MetricsSendTrackBaseBean(TRACK)
{
    companion object
    {
        private const val TRACK = "apelido_digite"
    }
}
