/*
 * Settings for submitting reports, bound from JSON: the help and mpf URLs, a post URL with its
 * token, the header and post-data objects, and three regex strings. Every field is lateinit, so
 * reading any field whose key was never bound throws. The keys mix hyphenated and camelCase forms.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class DenounceConfigBean : Serializable {

    @set:JsonSetter("help-url")
    lateinit var helpUrl: String

    @set:JsonSetter("postUrl")
    lateinit var postUrl: String

    @set:JsonSetter("token")
    lateinit var token: String

    @set:JsonSetter("mpf-url")
    lateinit var mpfUrl: String

    @set:JsonSetter("headers")
    lateinit var headers: HeadersDenounceConfigBean

    @set:JsonSetter("postData")
    lateinit var postData: PostDataDenounceConfigBean

    @set:JsonSetter("soundRegex")
    lateinit var soundRegex: String

    @set:JsonSetter("imageRegex")
    lateinit var imageRegex: String

    @set:JsonSetter("validateRegex")
    lateinit var validateRegex: String
}
