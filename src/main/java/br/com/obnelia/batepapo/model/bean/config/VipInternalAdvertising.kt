/*
 * Binds one advertising entry from hyphenated keys; with no input it is disabled, has id
 * "empty_id" and null image and target URLs.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

data class VipInternalAdvertising(
     @set:JsonSetter("enabled")
     var enabled: Boolean = false,
     @set:JsonSetter("id")
     var id: String = "empty_id",
     @set:JsonSetter("advertising-image-url")
     var imageUrl: String? = null,
     @set:JsonSetter("advertising-target-url")
     var targetUrl: String? = null
  ) : Serializable
