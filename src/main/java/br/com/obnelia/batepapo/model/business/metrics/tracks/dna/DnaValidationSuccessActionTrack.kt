/*
 * Builds the metrics track sent when a user returns from DNA validation with success. Its action
 * text joins a room-flow suffix with a subscriber suffix, both starting with a space.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.dna

import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

/**
 * Metrics track for when a user returns from dna validation with success
 */
class DnaValidationSuccessActionTrack(roomFlow: RoomFlow?, logged: Boolean) : ActionMetricsSendTrackBaseBean(
    TRACK_ACTION,
    SCREEN,
    when (roomFlow) {
        /**
         * Example: GEO_ROOM with logged true gives the action " em geo assinante".
         */
        RoomFlow.COMMON -> " em comum"
        RoomFlow.GEO_ROOM -> " em geo"
        RoomFlow.INVITED_GEO_ROOM -> " em geo convidado"
        /**
         * A null flow adds nothing, so null with logged false gives just " nao assinante", still
         * with its leading space.
         */
        null -> ""
    }.plus(
        if (logged) VIP else NOT_VIP
    )
) {

    companion object {
        private const val TRACK_ACTION = "dna_validation_success"
        private const val SCREEN = "Entrada na sala"

        const val VIP = " assinante"
        const val NOT_VIP = " nao assinante"
    }
}
