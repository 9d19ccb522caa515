/*
 * Sends a room event under its own track, forwarding theme, subtheme and room; the base class
 * skips null or empty values.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

class RoomDenunciationUserMetricsTrack(
    rootTheme: String?,
    subTheme: String?,
    room: String
) :
    RoomMetricsBaseTrack(TRACK, rootTheme, subTheme, room)
{
    companion object
    {
        private const val TRACK = "sala_bate_papo_denunciar"
    }
}
