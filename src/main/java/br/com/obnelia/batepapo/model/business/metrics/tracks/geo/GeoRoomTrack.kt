/*
 * Builds the geo_entrada_na_sala metrics track sent on entering the Geo room, with one
 * tipo_de_usuario param set in init to assinante when logged is true, otherwise nao assinante.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.geo

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

/**
 * Metrics track for when the user accesses the Geo room
 */
class GeoRoomTrack(logged: Boolean) : MetricsSendTrackBaseBean(
    TRACK
) {

    companion object {
        const val TRACK = "geo_entrada_na_sala"
        const val PARAM_USER = "tipo_de_usuario"

        private const val VIP = "assinante"
        private const val NOT_VIP = "nao assinante"
    }

    init {
        addParam(PARAM_USER, if (logged) VIP else NOT_VIP)
    }
}
