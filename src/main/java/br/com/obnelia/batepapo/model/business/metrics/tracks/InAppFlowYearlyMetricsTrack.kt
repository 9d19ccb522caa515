/*
 * Defines a parameterless yearly subscription event under one public track constant.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class InAppFlowYearlyMetricsTrack :
    MetricsSendTrackBaseBean(TRACK)
{
    companion object
    {
        const val TRACK = "assinatura_anual"
    }
}
