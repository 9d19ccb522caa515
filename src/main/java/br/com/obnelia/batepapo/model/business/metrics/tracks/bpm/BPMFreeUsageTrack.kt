/*
 * Free-usage modal view event that shares the track and screen of BPMFreeUsageActionTrack. The
 * action text puts "visualizou modal de " before the dialog name.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class BPMFreeUsageTrack(dialog: String) : ActionMetricsSendTrackBaseBean(
    TRACK_ACTION,
    SCREEN,
    "$ACTION$dialog"
){
    companion object {
        const val TRACK_ACTION = "bpm_free_usage_in_app"
        const val SCREEN = "BPM"
        const val ACTION = "visualizou modal de "
    }
}
