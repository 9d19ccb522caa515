/*
 * Defines a fixed action event with no constructor input, passing the track and action constants
 * below to ActionMetricsSendTrackBaseBean.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class BPMActionTrack: ActionMetricsSendTrackBaseBean(TRACK, TRACK_ACTION)
{
    companion object
    {
        private const val TRACK = "sala de bpm"

        private const val TRACK_ACTION = "usario recebeu erro para baixar imagem"
    }
}
