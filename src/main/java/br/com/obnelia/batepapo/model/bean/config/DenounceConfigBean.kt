/*
 * Holds report settings read from JSON by Jackson, which maps each hyphenated key to its property
 * through the annotated setter. The four URL properties start from the companion constants, so a
 * missing key keeps the default. The other properties are lateinit and have no value until Jackson
 * reads their key.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class DenounceConfigBean : Serializable {
    @set:JsonSetter("get-url")
    var getUrl = DEFAULT_GET_URL

    @set:JsonSetter("post-url")
    var postUrl = DEFAULT_POST_URL

    @set:JsonSetter("mpf-url")
    var mpfUrl = DEFAULT_MPF_URL

    @set:JsonSetter("help-url")
    var helpUrl = DEFAULT_HELP_URL

    /**
     * Reading this or any later lateinit property before its key has been set throws
     * UninitializedPropertyAccessException.
     */
    @set:JsonSetter("token")
    lateinit var token: String

    @set:JsonSetter("validate-regex")
    lateinit var validateRegex: String

    @set:JsonSetter("image-regex")
    lateinit var imageRegex: String

    @set:JsonSetter("sound-regex")
    lateinit var soundRegex: String

    @set:JsonSetter("postData")
    lateinit var postData: PostDataDenounceConfigBean

    @set:JsonSetter("headers")
    lateinit var headers: HeadersConfigBean

    /**
     * Compile-time constants that serve as the initial values of the URL properties above.
     */
    companion object {
        const val DEFAULT_GET_URL = "https://mto.obnelia.com.br/?Skin=batepapo_denuncia"
        const val DEFAULT_POST_URL = "https://mto.obnelia.com.br/mailto.html"
        const val DEFAULT_MPF_URL =
            "https://aplicativos.mpf.mp.br/ouvidoria/app/cidadao/manifestacao/cadastro/2"
        const val DEFAULT_HELP_URL =
            "http://www.crimespelainternet.com.br/como-denunciar-crimes-digitais/"
    }
}
