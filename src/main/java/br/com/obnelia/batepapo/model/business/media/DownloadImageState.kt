package br.com.obnelia.batepapo.model.business.media

/**
 * Outcome of requesting a received photo's encrypted data, as reported by
 * PhotoDownloadModel.getImageFullData.
 */
enum class DownloadImageState {
    SUCCESS_REQUEST_DATA,
    ERROR_REQUEST_DATA
}
