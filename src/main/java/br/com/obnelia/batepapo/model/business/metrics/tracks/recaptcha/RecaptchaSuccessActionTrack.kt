/*
 * Builds the recaptcha success event for room entry, describing the room flow and logged flag in
 * the action string.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.recaptcha

import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class RecaptchaSuccessActionTrack(
    roomFlow: RoomFlow?,
    logged: Boolean,
) : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = buildString {
        /**
         * Nothing comes before this text, so the action always starts with a space: COMMON and
         * false give " em comum nao assinante", and null and true give " assinante".
         */
        append(
            when (roomFlow) {
                RoomFlow.COMMON -> " em comum"
                RoomFlow.GEO_ROOM -> " em geo"
                RoomFlow.INVITED_GEO_ROOM -> " em geo convidado"
                null -> ""
            }
        )
        if (logged) append(VIP) else append(NOT_VIP)
    },
) {

    companion object {
        private const val TRACK_ACTION = "recaptcha_success"
        private const val SCREEN = "Entrada na sala"
        const val VIP = " assinante"
        const val NOT_VIP = " nao assinante"
    }
}
