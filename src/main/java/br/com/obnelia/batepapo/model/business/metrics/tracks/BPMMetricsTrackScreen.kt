/*
 * Builds a room screen event whose track name comes from the chosen Track entry.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.batepapo.model.bean.node.NodeBean

/**
 * The category, subcategory and room are read from the given NodeBean and handed to
 * RoomMetricsBaseTrack.
 */
class BPMMetricsTrackScreen(type: Track, bean: NodeBean):
    RoomMetricsBaseTrack(type.nameTrack, bean.getRootTheme(), bean.getSubTheme(), bean.name)
{
    /**
     * Each entry holds the track name string sent for that screen, so adding a screen means adding
     * an entry here.
     */
    enum class Track(val nameTrack: String)
    {
        BPM_SCREEN("bpm_bate_papo"),
        BPM_SCREEN_MSG("bpm_bate_papo_msg"),
        BPM_VIDEO_SCREEN("bpm_video"),
        BPM_VIDEO_SCREEN_MSG("bpm_video_msg"),
        BPM_PHOTO_SCREEN("bpm_fullscreen_photo"),
        BPM_PHOTO_LOGIN_SCREEN("bpm_login_limite_de_fotos")
    }
}
