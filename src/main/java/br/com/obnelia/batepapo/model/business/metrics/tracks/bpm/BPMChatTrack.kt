/*
 * Event recorded when a BPM chat opens. It tags the user as a subscriber or not from the logged
 * flag and attaches the given type string.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

public class BPMChatTrack(logged: Boolean, type: String) : MetricsSendTrackBaseBean(TRACK) {

    companion object {
        const val TRACK = "bpm_abriu_o_chat"
        const val PARAM_USER = "tipo_de_usuario"
        const val PARAM_TYPE = "tipo"
        const val VIP = "assinante"
        const val NOT_VIP = "nao assinante"
        /**
         * The TYPE_ constants are the type values defined here, but the constructor accepts any
         * string.
         */
        const val TYPE_INVITING = "convidou"
        const val TYPE_INVITED = "convidado"
        const val TYPE_OPENED = "previamente aberta"
    }

    init {
        // true maps to "assinante" and false maps to "nao assinante".
        addParam(PARAM_USER, if (logged) VIP else NOT_VIP)
        addParam(PARAM_TYPE, type)
    }


}
