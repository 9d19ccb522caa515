/*
 * Builds the geo_localizacao metrics track, turning its two booleans into readable tipo_de_usuario
 * and estado params.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.geo

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

/**
 * Metrics track for when the user accepts or refuses the location permission
 */
class GeoPermissionActionTrack(logged: Boolean, activated: Boolean) : MetricsSendTrackBaseBean(
    TRACK
) {

    companion object {
        const val TRACK = "geo_localizacao"
        const val PARAM_USER = "tipo_de_usuario"
        const val PARAM_STATE = "estado"

        private const val VIP = "assinante"
        private const val NOT_VIP = "nao assinante"
        private const val ACTIVATED = "ativo"
        private const val NOT_ACTIVATED = "nao ativo"
    }

    /**
     * init runs after the base constructor has taken TRACK, so both params are set once the object
     * exists; e.g. logged false and activated true give nao assinante and ativo.
     */
    init {
        addParam(PARAM_USER, if (logged) VIP else NOT_VIP)
        addParam(PARAM_STATE, if (activated) ACTIVATED else NOT_ACTIVATED)
    }
}
