/*
 * Builds the failed multicaptcha validation action track. The action text is composed from the
 * error type, the room flow and the login state. The text must exist before the superclass
 * constructor runs, so buildDescription lives in the companion object rather than in init. The
 * track action and screen are the same as in the success track, so only the action text tells
 * failure from success.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.multicaptcha

import br.com.obnelia.old.batepapo.bean.room.RoomFlow
import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class MulticaptchaErrorValidationActionTrack(
    multicaptchaErrorType: MulticaptchaErrorType,
    roomFlow: RoomFlow?,
    logged: Boolean
): ActionMetricsSendTrackBaseBean(
    trackAction = TRACK_ACTION,
    screen = SCREEN,
    action = buildDescription(
        multicaptchaErrorType = multicaptchaErrorType,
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
         * Each appended piece starts with its own space, so plain concatenation reads correctly,
         * e.g. TURING_SERVER_DOWN, GEO_ROOM and logged true give "erro servidor turing em geo
         * assinante".
         */
        private fun buildDescription(
            multicaptchaErrorType: MulticaptchaErrorType,
            roomFlow: RoomFlow?,
            logged: Boolean
        ): String {
            val builder: StringBuilder = StringBuilder("erro")
            builder.append(multicaptchaErrorType.description)
            // The when has no else branch, so as an expression it must cover every RoomFlow value;
            // a null flow adds nothing to the text.
            val type: String = when (roomFlow) {
                RoomFlow.COMMON -> " em comum"
                RoomFlow.GEO_ROOM -> " em geo"
                RoomFlow.INVITED_GEO_ROOM -> " em geo convidado"
                null -> ""
            }

            builder.append(type)
            // A logged-in user is labelled a subscriber, and any other user a non-subscriber.
            val status: String = if (logged) VIP else NOT_VIP
            builder.append(status)
            return builder.toString()
        }
    }

    /**
     * Each description begins with a space because it is appended directly after "erro".
     */
    enum class MulticaptchaErrorType(val description: String) {

        TOKEN_PARSER_ERROR(description = " parser do token"),
        TURING_SERVER_DOWN(description = " servidor turing")
    }
}
