package br.com.obnelia.batepapo.model.bean.vip.user

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.Serializable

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

    companion object {
        /**
         * Parses a description sent as JSON; null when json is null.
         */
        @JvmStatic
        fun fromJson(json: String?, mapper: ObjectMapper): VipDescriptionBean? =
            json?.let { mapper.readValue(it, VipDescriptionBean::class.java) }
    }
}
