/*
 * Download retry settings from JSON. Both the attempt quantity and the base time default to 3
 * unless overridden.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class DownloadRetry : Serializable {

    @set:JsonSetter("quantity")
    var quantity: Int = 3

    @set:JsonSetter("base-time")
    var baseTime: Int = 3
}
