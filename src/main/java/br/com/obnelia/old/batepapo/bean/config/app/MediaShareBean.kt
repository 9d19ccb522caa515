/*
 * Binds a media-sharing JSON section through hyphenated keys; enabled and image-max-size default
 * to true and 500 when absent.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import br.com.obnelia.batepapo.model.bean.config.ConvertParams
import br.com.obnelia.batepapo.model.bean.config.DownloadRetry
import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class MediaShareBean : Serializable {

    /**
     * Reading this or any other lateinit property before Jackson sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var getUrl: String
        @JsonSetter("get-url")
        set

    lateinit var downloadUrl: String
        @JsonSetter("download-url")
        set

    lateinit var convertParams: ConvertParams
        @JsonSetter("convert-params")
        set

    lateinit var downloadRetry: DownloadRetry
        @JsonSetter("download-retry")
        set

    var isEnabled = true
        @JsonSetter("enabled")
        set

    var imageMaxSize = 500L
        @JsonSetter("image-max-size")
        set

}
