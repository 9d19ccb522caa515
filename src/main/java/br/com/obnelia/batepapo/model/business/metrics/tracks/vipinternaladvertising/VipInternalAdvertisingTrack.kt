/*
 * Builds a metrics track for the VIP internal advertisement: the action and screen are fixed, and
 * the message is chosen from the type code together with the advertisement id.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.vipinternaladvertising

import br.com.obnelia.tools.metricstracker.model.bean.ActionMetricsSendTrackBaseBean

class VipInternalAdvertisingTrack(type: Int, id: String) : ActionMetricsSendTrackBaseBean(TRACK_ACTION, SCREEN, when(type){
    TYPE_SHOWN -> "visualizou publicidade interna $id"
    TYPE_CLICKED -> "clicou na publicidade interna $id"
    else -> ""
}) {

    companion object {
        const val SCREEN = "publicidade_interna_vip"
        const val TRACK_ACTION = "publicidade_interna_vip"

        /**
         * Any type other than TYPE_SHOWN or TYPE_CLICKED gives an empty message rather than an
         * error.
         */
        const val TYPE_SHOWN = 1
        const val TYPE_CLICKED = 2
    }
}
