/*
 * Media upload and download settings that Jackson sets from hyphenated keys; absent keys keep the
 * defaults, so sharing starts enabled with the endpoint constants.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

/**
 * API endpoints referring to upload/download files operations.
 */
const val PHOTO_UPLOAD_GET_URL =
    "https://upload-api.example/media-prod/signedurl"
const val PHOTO_DOWNLOAD_URL = "https://media-files.example/"

class MediaShareConfigBean : Serializable {
    @set:JsonSetter("enabled")
    var isEnabled = true

    @set:JsonSetter("get-url")
    var getUrl = PHOTO_UPLOAD_GET_URL

    @set:JsonSetter("download-url")
    var downloadUrl = PHOTO_DOWNLOAD_URL

    @set:JsonSetter("image-max-size")
    var imageMaxSize = 500L

    /**
     * When the key is present, Jackson passes a freshly built object to the setter, replacing this
     * default instance whole.
     */
    @set:JsonSetter("convert-params")
    var convertParams = ConvertParams()

    @set:JsonSetter("download-retry")
    var downloadRetry = DownloadRetry()
}
