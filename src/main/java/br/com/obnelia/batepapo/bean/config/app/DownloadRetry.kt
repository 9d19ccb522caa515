/*
 * Retry settings bound from the keys "quantity" and "base-time", each defaulting to 3 when absent.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

class DownloadRetry : Serializable {

    @set:JsonSetter("quantity")
    var quantity: Int = 3

    @set:JsonSetter("base-time")
    var baseTime: Int = 3

}
