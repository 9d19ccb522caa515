/*
 * Defines a parameterless event; its track constant is public, so other code can refer to the same
 * name.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

class CrowdedRoomMetricsTrack :
    MetricsSendTrackBaseBean(TRACK)
{
    companion object
    {
        const val TRACK = "sala_cheia_chamada_vip"
    }
}
