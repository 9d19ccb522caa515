/*
 * Builds a monthly subscription event whose action parameter is PROMO prefixed to the given
 * action, so "x" is sent as "black friday x".
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class InAppFlowMonthlyBlackFridayMetricsTrack(action: String) :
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

        const val PROMO = "black friday "
    }
}
