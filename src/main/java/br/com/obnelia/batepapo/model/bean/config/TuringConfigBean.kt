package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class TuringConfigBean : Serializable {

    /**
     * The default repeats the DEFAULT_URL literal; keep both strings identical when changing
     * either.
     */
    @set:JsonSetter("url")
    var url = "http://captcha.example/[captcha-token].[file-type]"

    companion object {
        const val DEFAULT_URL = "http://captcha.example/[captcha-token].[file-type]"
    }
}
