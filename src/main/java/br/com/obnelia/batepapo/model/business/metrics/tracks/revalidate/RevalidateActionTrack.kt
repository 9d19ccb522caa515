/*
 * Builds the session-revalidation metrics event, whose action is whatever string the caller
 * passes.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.revalidate

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class RevalidateActionTrack(
    action: String,
) : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = action,
) {

    companion object {

        private const val TRACK_ACTION = "session_revalidate"
        private const val SCREEN = "Entrada na sala"

        /**
         * The public ACTION_ constants are the action values offered to callers; the constructor
         * does not check the action against them.
         */
        const val ACTION_CANCEL = "clicou em cancelar"
        const val ACTION_SHOW_MESSAGE = "exibiu mensagem"
        const val ACTION_AUTHENTICATE = "clicou em autenticar"
    }
}
