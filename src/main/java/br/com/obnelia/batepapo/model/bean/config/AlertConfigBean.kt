/*
 * Holds a title and text pair filled by Jackson from JSON; either stays null when its key is
 * missing.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class AlertConfigBean : Serializable {

    var title: String? = null
        @JsonSetter("title")
        set

    var text: String? = null
        @JsonSetter("text")
        set
}
