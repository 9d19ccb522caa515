/*
 * Action event for message blocking, sent under the "bloqueio_de_mensagens" track with the screen
 * "chat". The ACTION_ constants hold the three action texts defined here, though the constructor
 * accepts any string.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.blockmessage

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

public class BlockMessageActionTrack(action: String) : ActionMetricsSendTrackBaseBean(
    TRACK_ACTION,
    SCREEN,
    action
) {

    companion object {
        const val TRACK_ACTION = "bloqueio_de_mensagens"
        const val SCREEN = "chat"

        const val ACTION_BLOCK_MESSAGE = "usuario bloqueou uma mensagem"
        const val ACTION_UNBLOCK_MESSAGE = "usuario desbloqueou uma mensagem"
        const val ACTION_FULL_LIST = "limite de mensagens bloqueadas atingida"
    }
}
