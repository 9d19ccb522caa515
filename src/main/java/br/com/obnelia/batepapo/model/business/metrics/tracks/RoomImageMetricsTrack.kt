/*
 * Room image event; unlike sibling room tracks its themes are non-null Strings, though empty ones
 * are still skipped.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

class RoomImageMetricsTrack(
    rootTheme: String,
    subTheme: String,
    room: String
) :
    RoomMetricsBaseTrack(TRACK, rootTheme, subTheme, room)
{
    companion object
    {
        private const val TRACK = "sala_bate_papo_img"
    }
}
