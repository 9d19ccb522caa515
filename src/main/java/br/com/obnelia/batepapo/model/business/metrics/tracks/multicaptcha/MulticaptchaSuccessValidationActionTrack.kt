/*
 * Builds the successful multicaptcha validation action track, using the same track action and
 * screen as the error track. Its action text starts with "sucesso" and then adds the room flow and
 * login state. buildDescription sits in the companion object because the text must be ready for
 * the superclass constructor call.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.multicaptcha

import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class MulticaptchaSuccessValidationActionTrack(
    roomFlow: RoomFlow?,
    logged: Boolean
) : ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = buildDescription(
        roomFlow = roomFlow,
        logged = logged
    )
) {

    companion object {
        const val TRACK_ACTION = "multicaptcha_validation"
        const val SCREEN = "Entrada na sala"
        const val VIP = " assinante"
        const val NOT_VIP = " nao assinante"

        /**
         * For example, COMMON with logged false gives "sucesso em comum nao assinante", and a null
         * flow with logged true gives "sucesso assinante".
         */
        private fun buildDescription(roomFlow: RoomFlow?, logged: Boolean): String {
            val builder: StringBuilder = StringBuilder("sucesso")
            // This mapping mirrors the error track's, so a new room flow needs an entry in both
            // files to keep the texts aligned.
            val type: String = when (roomFlow) {
                RoomFlow.COMMON -> " em comum"
                RoomFlow.GEO_ROOM -> " em geo"
                RoomFlow.INVITED_GEO_ROOM -> " em geo convidado"
                null -> ""
            }

            builder.append(type)
            val status: String = if (logged) VIP else NOT_VIP
            builder.append(status)
            return builder.toString()
        }
    }
}
