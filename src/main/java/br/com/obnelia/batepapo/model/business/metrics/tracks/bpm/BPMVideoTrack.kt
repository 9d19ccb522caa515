/*
 * Event recorded when a BPM video opens. It carries the subscriber status, the invite role and the
 * media state as three parameters.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

public class BPMVideoTrack(logged: Boolean, type: String, media: String) :
    MetricsSendTrackBaseBean(TRACK) {

    companion object {
        const val TRACK = "bpm_abriu_o_video"
        const val PARAM_USER = "tipo_de_usuario"
        const val PARAM_TYPE = "tipo"
        const val PARAM_MEDIA = "midia"
        const val VIP = "assinante"
        const val NOT_VIP = "nao assinante"
        const val TYPE_INVITING = "convidou"
        const val TYPE_INVITED = "convidado"
        /**
         * The MEDIA_ constants describe the four combinations of audio and video. The constructor
         * takes any string, so the caller must pick one of these.
         */
        const val MEDIA_VIDEO = "com video"
        const val MEDIA_AUDIO = "com audio"
        const val MEDIA_BOTH = "com audio e video"
        const val MEDIA_NONE = "sem audio e video"
    }

    init {
        // logged selects "assinante" or "nao assinante", as in BPMChatTrack.
        addParam(PARAM_USER, if (logged) VIP else NOT_VIP)
        addParam(PARAM_TYPE, type)
        addParam(PARAM_MEDIA, media)
    }


}
