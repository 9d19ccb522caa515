/*
 * Emote settings from JSON, where enabled defaults to false and url stays unset until its key is
 * read.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class EmotesConfigBean : Serializable {

    @set:JsonSetter("enabled")
    var enabled: Boolean = false

    @set:JsonSetter("url")
    lateinit var url: String
}
