package br.com.obnelia.batepapo.model.bean.vip.user

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.Serializable
import java.util.Locale

/**
 * The VIP user's public description.
 */
data class VipDescriptionBean(
    val weight: Float? = null,
    val height: Float? = null,
    val about: String? = null,
    val local: String? = null,
    val age: VipDescriptionOptionsBean? = null,
    val civilStatus: VipDescriptionOptionsBean? = null,
    val size: Int? = null
) : Serializable {

    /** The height as the card shows it, with a comma as decimal mark ("1,75 m"); null when unset. */
    fun heightFormatted(): String? = height?.let { String.format(Locale("pt", "BR"), "%.2f m", it) }

    /** The weight in whole kilograms ("80 kg"); null when unset. */
    fun weightFormatted(): String? = weight?.let { "${it.toInt()} kg" }

    companion object {
        /**
         * Parses a description sent as JSON; null when json is null.
         */
        @JvmStatic
        fun fromJson(json: String?, mapper: ObjectMapper): VipDescriptionBean? =
            json?.let { mapper.readValue(it, VipDescriptionBean::class.java) }
    }
}
