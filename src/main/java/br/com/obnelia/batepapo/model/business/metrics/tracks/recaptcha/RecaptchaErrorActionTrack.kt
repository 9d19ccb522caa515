/*
 * Builds the recaptcha error event sent on room entry, packing the error code, room flow and
 * logged flag into one action string.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.recaptcha

import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class RecaptchaErrorActionTrack(
    errorCode: Int = -1,
    roomFlow: RoomFlow?,
    logged: Boolean,
) : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = buildString {
        append(errorCode)
        append(
            when (roomFlow) {
                RoomFlow.COMMON -> " em comum"
                RoomFlow.GEO_ROOM -> " em geo"
                RoomFlow.INVITED_GEO_ROOM -> " em geo convidado"
                null -> ""
            }
        )
        /**
         * For example, 403, GEO_ROOM and true give "403 em geo assinante"; a null roomFlow adds
         * nothing.
         */
        if (logged) append(VIP) else append(NOT_VIP)
    }
) {

    companion object {
        private const val TRACK_ACTION = "recaptcha_error"
        private const val SCREEN = "Entrada na sala"
        const val VIP = " assinante"
        const val NOT_VIP = " nao assinante"
    }
}
