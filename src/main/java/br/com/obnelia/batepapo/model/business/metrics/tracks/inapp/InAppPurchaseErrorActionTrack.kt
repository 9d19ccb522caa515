/*
 * Reports a purchase failure through the shared in-app error track, with "inapppurchase" as the
 * path and the optional code and message forwarded.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.inapp

class InAppPurchaseErrorActionTrack(
    error: String?,
    errorCode: Int? = null,
    errorMessage: String? = null
) : InAppErrorActionTrack(
    path = PATH,
    error = error,
    errorCode = errorCode,
    errorMessage = errorMessage
) {

    companion object {
        const val PATH = "inapppurchase"
    }
}
