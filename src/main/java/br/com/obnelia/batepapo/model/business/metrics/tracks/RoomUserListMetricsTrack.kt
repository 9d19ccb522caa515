/*
 * Sends the room user list event under its own track, forwarding theme, subtheme and room.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

class RoomUserListMetricsTrack(
    rootTheme: String?,
    subTheme: String?,
    room: String
) :
    RoomMetricsBaseTrack(TRACK, rootTheme, subTheme, room)
{
    companion object
    {
        private const val TRACK = "sala_lista_usuarios"
    }
}
