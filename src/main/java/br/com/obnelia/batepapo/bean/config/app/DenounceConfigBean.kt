/*
 * Groups denounce settings read by Jackson: nested header and post-data objects, URLs, a token and
 * three regex strings. Every property is lateinit, so reading one whose key was absent throws.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class DenounceConfigBean : Serializable {
    @set:JsonSetter("headers")
    lateinit var headers: HeadersDenounceConfigBean

    @set:JsonSetter("postData")
    lateinit var postData: PostDataDenounceConfigBean

    @set:JsonSetter("postUrl")
    lateinit var postUrl: String

    @set:JsonSetter("token")
    lateinit var token: String

    /**
     * The regexes are kept as raw strings; nothing in this class compiles or checks them.
     */
    @set:JsonSetter("imageRegex")
    lateinit var imageRegex: String

    @set:JsonSetter("soundRegex")
    lateinit var soundRegex: String

    @set:JsonSetter("validateRegex")
    lateinit var validateRegex: String

    @set:JsonSetter("help-url")
    lateinit var helpUrl: String

    @set:JsonSetter("mpf-url")
    lateinit var mpfUrl: String
}
