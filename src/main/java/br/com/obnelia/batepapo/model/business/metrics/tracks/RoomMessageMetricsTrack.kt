/*
 * Builds a room message event that adds a message type parameter to the room parameters set by the
 * base class.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

class RoomMessageMetricsTrack(
    rootTheme: String?,
    subTheme: String?,
    room: String,
    privately: Boolean,
    everyone: Boolean
) :
    RoomMetricsBaseTrack(TRACK, rootTheme, subTheme, room)
{
    init
    {
        // Runs after the base init, so the message type is added after category, subcategory and
        // room.
        addMessageTypeParam(privately, everyone)
    }

    private fun addMessageTypeParam(privately: Boolean, everyone: Boolean)
    {
        val value  = if (privately) PARAM_MESSAGE_TYPE_VALUE_PRIVATE_ON else PARAM_MESSAGE_TYPE_VALUE_PRIVATE_OFF
        val valueFinal = value + if (everyone) " " + PARAM_MESSAGE_TYPE_VALUE_EVERYONE else ""

        addParam(PARAM_MESSAGE_TYPE_KEY, valueFinal)
    }

    companion object
    {
        private const val TRACK = "sala_bate_papo_msg"

        const val PARAM_MESSAGE_TYPE_KEY = "tpmsg"
        const val PARAM_MESSAGE_TYPE_VALUE_PRIVATE_ON = "reservada"
        const val PARAM_MESSAGE_TYPE_VALUE_PRIVATE_OFF = "aberta"
        const val PARAM_MESSAGE_TYPE_VALUE_EVERYONE = "todos"
    }
}
