/*
 * Free-usage button click event. The action text is "clicou no botao " followed by the button
 * label, so "OK" gives "clicou no botao OK".
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class BPMFreeUsageActionTrack(buttonText: String) : ActionMetricsSendTrackBaseBean(
    TRACK_ACTION,
    SCREEN,
    "$ACTION$buttonText"
){
    companion object {
        const val TRACK_ACTION = "bpm_free_usage_in_app"
        const val SCREEN = "BPM"
        const val ACTION = "clicou no botao "
    }
}
