/*
 * Reports a credentials timeout, so the action parameter is always "inappcredentials timeout".
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.inapp

class InAppCredentialsTimeoutActionTrack : InAppErrorActionTrack(
    path = PATH,
    error = TIMEOUT
) {

    companion object {
        const val PATH = "inappcredentials"
        const val TIMEOUT = "timeout"
    }
}
