/*
 * Builds a banner action event that passes TRACK_ACTION as both the first and the third argument
 * with SCREEN between them.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class RoomBannerTopActionTrack :
    ActionMetricsSendTrackBaseBean(TRACK_ACTION, SCREEN, TRACK_ACTION)
{
    init
    {
        // Replaces the inherited category with CATEGORY after the base constructor has run.
        category = CATEGORY
    }

    companion object
    {
        const val CATEGORY = "acao_banner"

        const val SCREEN = "sala-de-bate-papo"

        const val TRACK_ACTION = "sala_banner_top"
    }
}
