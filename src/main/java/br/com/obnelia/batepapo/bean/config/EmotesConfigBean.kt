/*
 * Jackson-bound emote config; enabled stays false when the JSON omits it.
 */
package br.com.obnelia.batepapo.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class EmotesConfigBean: Serializable {
    @set:JsonSetter("url")
    lateinit var url: String
    @set:JsonSetter("enabled")
    var enabled = false
}
