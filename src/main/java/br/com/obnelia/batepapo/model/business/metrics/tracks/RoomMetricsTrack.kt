/*
 * Sends the main room event under its own track, forwarding theme, subtheme and room to the base
 * class.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

class RoomMetricsTrack(
    rootTheme: String?,
    subTheme: String?,
    room: String
) :
    RoomMetricsBaseTrack(TRACK, rootTheme, subTheme, room)
{
    companion object
    {
        private const val TRACK = "sala_bate_papo"
    }
}
