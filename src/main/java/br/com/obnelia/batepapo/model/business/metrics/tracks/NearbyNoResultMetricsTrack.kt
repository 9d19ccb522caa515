/*
 * Defines a parameterless event sent under one private constant track name, with no parameters.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class NearbyNoResultMetricsTrack :
    MetricsSendTrackBaseBean(TRACK)
{
    companion object
    {
        private const val TRACK = "pertodaqui_convidar_semresultado"
    }
}
