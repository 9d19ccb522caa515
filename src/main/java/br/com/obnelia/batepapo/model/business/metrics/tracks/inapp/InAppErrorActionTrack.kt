/*
 * Open base for the in-app error tracks. Every instance sends the "assinatura_erro" track with one
 * action parameter, built by joining the path, the error and, when present, the code and then the
 * message.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.inapp

import br.com.obnelia.tools.metricstracker.model.bean.MetricsSendTrackBaseBean

open class InAppErrorActionTrack(
    path: String,
    error: String?,
    errorCode: Int? = null,
    errorMessage: String? = null
) : MetricsSendTrackBaseBean(
    trackName = TRACK_ACTION
) {

    companion object {
        const val TRACK_ACTION = "assinatura_erro"
        const val PARAM_ACTION = "acao"
        const val UNKNOWN_ERROR = "desconhecido"
    }

    init {
        // A null error falls back to the unknown word, e.g. path "inappsales", error null, code 3
        // gives "inappsales desconhecido 3".
        var param = error?.let { "$path $it" } ?: "$path $UNKNOWN_ERROR"

        errorCode?.also {
            param = "$param $errorCode"
        }
        errorMessage?.also {
            param = "$param $errorMessage"
        }

        addParam(PARAM_ACTION, param)
    }
}
