/*
 * Builds a monthly subscription event that shares TRACK and the ACTION key with the other monthly
 * tracks, prefixing PROMO, e.g. "x" becomes "final de ano x".
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class InAppFlowMonthlyHolidaysMetricsTrack(action: String) :
MetricsSendTrackBaseBean(TRACK)
{
    init
    {
        addParam(ACTION, PROMO + action)
    }

    companion object
    {
        const val TRACK = "assinatura_mensal"

        const val ACTION = "acao"

        const val PROMO = "final de ano "
    }
}
