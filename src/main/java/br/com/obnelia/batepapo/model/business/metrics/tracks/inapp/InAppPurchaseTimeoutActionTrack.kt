/*
 * Reports a purchase timeout, so the action parameter is always "inapppurchase timeout".
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.inapp

class InAppPurchaseTimeoutActionTrack : InAppErrorActionTrack(
    path = PATH,
    error = TIMEOUT
) {

    companion object {
        const val PATH = "inapppurchase"
        const val TIMEOUT = "timeout"
    }
}
