/*
 * Builds the geo_convite_enviado metrics track for invites sent from the Geo room, adding a
 * user-type param and the invite count in init.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.geo

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

/**
 * Metrics track for when the user sends invites from the Geo room
 */
class GeoSendInviteActionTrack(logged: Boolean, invitesNumber: Int) : MetricsSendTrackBaseBean(
    TRACK
) {

    companion object {
        const val TRACK = "geo_convite_enviado"
        const val PARAM_USER = "tipo_de_usuario"
        const val PARAM_INVITES_NUMBER = "quantidade_de_convidados"

        private const val VIP = "assinante"
        private const val NOT_VIP = "nao assinante"
    }

    init {
        addParam(PARAM_USER, if (logged) VIP else NOT_VIP)
        // The count is sent as decimal text, e.g. 3 invites give quantidade_de_convidados "3";
        // zero or negative counts are sent unchanged.
        addParam(PARAM_INVITES_NUMBER, invitesNumber.toString())
    }
}
