package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

/**
 * Both values stay 3 when the config omits their keys.
 */
class DownloadRetry : Serializable {

    /**
     * Quantity of retries
     */
    @set:JsonSetter("quantity")
    var quantity: Int = 3

    /**
     * Base time of retries
     */
    @set:JsonSetter("base-time")
    var baseTime: Int = 3
}
