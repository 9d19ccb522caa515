/*
 * Open, serializable subscriber data; JSON requires login and the subscriber flag, while images
 * default to 0 and limitImages to 2.
 */
package br.com.obnelia.batepapo.model.bean.subscriber

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

open class SubscriberBean (@get:JsonProperty(required = true) val login: String,
                           @get:JsonProperty(required = true) val subscriber: Boolean,
                           val codProfile: String? = null,
                           val limitImages: Int = 2,
                           val images: Int = 0) : Serializable
