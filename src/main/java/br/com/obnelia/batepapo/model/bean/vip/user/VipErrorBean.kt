package br.com.obnelia.batepapo.model.bean.vip.user

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.Serializable

/**
 * Error body of the VIP service: a code and the text to show for it.
 */
data class VipErrorBean(
    val code: String = "",
    val description: String? = null
) : Serializable {

    companion object {
        /**
         * Parses an error body; null when it is missing or not an error of this shape.
         */
        @JvmStatic
        fun fromJson(json: String?, mapper: ObjectMapper): VipErrorBean? =
            try {
                json?.let { mapper.readValue(it, VipErrorBean::class.java) }
            } catch (e: Exception) {
                null
            }
    }
}
