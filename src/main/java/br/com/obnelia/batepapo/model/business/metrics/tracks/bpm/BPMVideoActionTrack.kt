/*
 * Media toggle event in BPM. The media type and whether it is now active are recorded as two
 * parameters on the "bpm_troca_de_midia" track.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.bpm

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

public class BPMVideoActionTrack(type: String, activated: Boolean) :
    MetricsSendTrackBaseBean(TRACK) {

    companion object {
        const val TRACK = "bpm_troca_de_midia"
        const val PARAM_TYPE = "tipo"
        const val PARAM_ACTIVATED = "ativo"
        const val MEDIA_VIDEO = "video"
        const val MEDIA_AUDIO = "audio"
        const val ACTIVATED = "ativo"
        const val NOT_ACTIVATED = "nao ativo"
    }

    init {
        addParam(PARAM_TYPE, type)
        // true maps to "ativo" and false maps to "nao ativo". The parameter key is also "ativo".
        addParam(PARAM_ACTIVATED, if (activated) ACTIVATED else NOT_ACTIVATED)
    }


}
