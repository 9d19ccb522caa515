/*
 * Builds the geo_lista_de_usuarios metrics track for the Geo room users list, with one
 * tipo_de_usuario param set in init to assinante when logged is true, otherwise nao assinante.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.geo

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

/**
 * Metrics track for the users list at the Geo room
 */
class GeoUserListTrack(logged: Boolean) : MetricsSendTrackBaseBean(
    TRACK
) {

    companion object {
        const val TRACK = "geo_lista_de_usuarios"
        const val PARAM_USER = "tipo_de_usuario"

        private const val VIP = "assinante"
        private const val NOT_VIP = "nao assinante"
    }

    init {
        addParam(PARAM_USER, if (logged) VIP else NOT_VIP)
    }
}
