/*
 * Holds image conversion limits, read from JSON keys, with defaults of 100 percent quality, 840
 * maximum height and 1500 maximum width.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class ConvertParams : Serializable {
    @set:JsonSetter("quality-percent")
    var qualityPercent: Int = 100

    @set:JsonSetter("max-height")
    var maxHeight: Int = 840

    @set:JsonSetter("max-width")
    var maxWidth: Int = 1500
}
