/*
 * Media-sharing settings bound from JSON. The enabled flag and image-max-size default to true and
 * 500. The URLs and the nested download-retry and convert-params objects are lateinit and throw if
 * read when their keys were missing.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class MediaShareBean : Serializable {
    @set:JsonSetter("enabled")
    var isEnabled: Boolean = true

    @set:JsonSetter("download-url")
    lateinit var downloadUrl: String

    @set:JsonSetter("get-url")
    lateinit var getUrl: String

    @set:JsonSetter("download-retry")
    lateinit var downloadRetry: DownloadRetry

    @set:JsonSetter("image-max-size")
    var imageMaxSize: Long = 500L

    @set:JsonSetter("convert-params")
    lateinit var convertParams: ConvertParams
}
