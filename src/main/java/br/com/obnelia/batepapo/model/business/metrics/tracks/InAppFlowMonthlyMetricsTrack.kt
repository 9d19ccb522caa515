/*
 * Builds a monthly subscription event whose action parameter joins sku and action with one space,
 * e.g. sku "m1" and action "buy" give "m1 buy".
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class InAppFlowMonthlyMetricsTrack(action: String, sku: String) :
    MetricsSendTrackBaseBean(TRACK)
{
    init
    {
        addParam(ACTION, "$sku $action")
    }

    companion object
    {
        const val TRACK = "assinatura_mensal"

        const val ACTION = "acao"
    }
}
