/*
 * Defines a parameterless event sent under the single constant track name below.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class ConfigMetricsTrack: MetricsSendTrackBaseBean(TRACK)
{
    companion object
    {
        private const val TRACK = "configuracoes_home"
    }
}
