package br.com.obnelia.batepapo.model.bean.vip.user

import java.io.Serializable

/**
 * The VIP user's reserved nick and its colour. updatable tells whether the nick may be changed now;
 * expiration is when the reservation ends, in milliseconds since the epoch.
 */
data class VipNickBean(
    val nickname: String? = null,
    val color: VipDescriptionOptionsBean? = null,
    val updatable: Boolean = true,
    val expiration: Long = 0L
) : Serializable
