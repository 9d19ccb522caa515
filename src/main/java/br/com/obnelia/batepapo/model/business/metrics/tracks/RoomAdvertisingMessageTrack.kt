/*
 * Builds an advertising click action event; SCREEN and TRACK_ACTION hold the same text, and the
 * third argument embeds the id, e.g. id 7 gives "clicou publicidade dentro da sala 7".
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class RoomAdvertisingMessageTrack(id: String) :
    ActionMetricsSendTrackBaseBean(SCREEN, TRACK_ACTION, "clicou publicidade dentro da sala $id")
{
    companion object
    {
        const val SCREEN = "publicidade_mensagem_sala"
        const val TRACK_ACTION = "publicidade_mensagem_sala"
    }
}
