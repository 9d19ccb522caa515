/*
 * Builds the geo_refinamento metrics track when the geo search distance is refined, with a
 * user-type param and the chosen distance.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.geo

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

/**
 * Metrics track for when the user refine the distance for the geo search
 */
class GeoRefineActionTrack(logged: Boolean, distance: Int) : MetricsSendTrackBaseBean(
    TRACK
) {

    companion object {
        const val TRACK = "geo_refinamento"
        const val PARAM_USER = "tipo_de_usuario"
        const val PARAM_DISTANCE = "distancia"

        private const val VIP = "assinante"
        private const val NOT_VIP = "nao assinante"
    }

    init {
        addParam(PARAM_USER, if (logged) VIP else NOT_VIP)
        // The distance is sent as its decimal text, so 500 becomes "500"; zero or negative values
        // are sent unchanged.
        addParam(PARAM_DISTANCE, distance.toString())
    }
}
