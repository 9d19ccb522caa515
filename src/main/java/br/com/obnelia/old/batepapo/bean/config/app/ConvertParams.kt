/*
 * Conversion limits from JSON. Quality percent defaults to 100, maximum height to 840 and maximum
 * width to 1500.
 */
package br.com.obnelia.old.batepapo.bean.config.app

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
