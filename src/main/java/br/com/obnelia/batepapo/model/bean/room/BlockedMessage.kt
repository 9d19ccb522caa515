/*
 * Describes a blocked message whose count can change after reading.
 */
package br.com.obnelia.batepapo.model.bean.room

import com.fasterxml.jackson.annotation.JsonSetter

/**
 * Jackson fills timeAdded from the JSON key date_message.
 */
class BlockedMessage(val id: Long,
                     val message: String,
                     @JsonSetter("date_message") val timeAdded: Long,
                     var count: Long)
