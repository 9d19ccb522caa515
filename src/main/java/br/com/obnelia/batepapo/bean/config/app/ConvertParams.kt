/*
 * Image conversion limits bound from JSON; a config that gives only max-width still gets height
 * 840 and quality 100.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class ConvertParams : Serializable {

    @set:JsonSetter("max-width")
    var maxWidth: Int = 1500

    @set:JsonSetter("max-height")
    var maxHeight: Int = 840

    @set:JsonSetter("quality-percent")
    var qualityPercent: Int = 100

}
