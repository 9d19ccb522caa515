/*
 * Reports a sales timeout, so the action parameter is always "inappsales timeout".
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.inapp

class InAppSalesTimeoutActionTrack : InAppErrorActionTrack(
    path = PATH,
    error = TIMEOUT
) {

    companion object {
        const val PATH = "inappsales"
        const val TIMEOUT = "timeout"
    }
}
