/*
 * Binds a single "url" setting, which keeps DEFAULT_URL when that key is absent.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class TuringConfigBean : Serializable {

    @set:JsonSetter("url")
    var url = DEFAULT_URL

    companion object {
        const val DEFAULT_URL = "http://captcha.example/[captcha-token].[file-type]"
    }
}
