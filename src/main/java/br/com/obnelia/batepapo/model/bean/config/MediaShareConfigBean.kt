package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

/**
 * Sharing defaults to enabled, so it stays on unless the config explicitly sends "enabled": false.
 */
class MediaShareConfigBean : Serializable {
    @set:JsonSetter("enabled")
    var isEnabled = true

    @set:JsonSetter("get-url")
    var getUrl = PHOTO_UPLOAD_GET_URL

    @set:JsonSetter("download-url")
    var downloadUrl = PHOTO_DOWNLOAD_URL

    @set:JsonSetter("image-max-size")
    var imageMaxSize = 500L

    @set:JsonSetter("convert-params")
    var convertParams = ConvertParams()

    @set:JsonSetter("download-retry")
    var downloadRetry = DownloadRetry()
}
