/*
 * Defines a parameterless event sent under one private constant track name, with no parameters.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class ReportsErrorMetricsTrack :
    MetricsSendTrackBaseBean(TRACK)
{
    companion object
    {
        private const val TRACK = "reportar_erro"
    }
}
