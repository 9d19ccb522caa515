/*
 * Holds room settings bound from JSON; keys absent from the input keep max 10, history-size 500
 * and a null alert.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class RoomsConfigBean : Serializable {
    @set:JsonSetter("max")
    var max: Int = 10

    @set:JsonSetter("history-size")
    var historySize: Int = 500

    @set:JsonSetter("alert")
    var alert: String? = null
}
