/*
 * Builds the metrics event sent when the nick popover is viewed; it takes no input, so every
 * instance carries the same three fixed values.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.nick

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class NickPopoverTrack: ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = ACTION,
) {

    companion object {
        private const val TRACK_ACTION = "nick_popover_in_app"
        private const val SCREEN = "NickPopoverInApp"
        private const val ACTION = "visualizou popover de nick"
    }
}
