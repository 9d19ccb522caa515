/*
 * Emote settings from JSON. "enabled" defaults to false, while "url" has no default and throws if
 * read before binding.
 */
package br.com.obnelia.old.batepapo.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class EmotesConfigBean : Serializable {

    @set:JsonSetter("enabled")
    var enabled: Boolean = false

    @set:JsonSetter("url")
    lateinit var url: String

}
