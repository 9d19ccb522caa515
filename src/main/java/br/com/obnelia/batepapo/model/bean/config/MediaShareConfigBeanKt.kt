package br.com.obnelia.batepapo.model.bean.config

/**
 * API endpoints referring to upload/download files operations.
 */
const val PHOTO_UPLOAD_GET_URL =
    "https://upload-api.example/media-prod/signedurl"
/**
 * Ends with a slash, so a file path can be appended directly.
 */
const val PHOTO_DOWNLOAD_URL = "https://media-files.example/"
