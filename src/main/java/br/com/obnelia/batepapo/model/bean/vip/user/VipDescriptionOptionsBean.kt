package br.com.obnelia.batepapo.model.bean.vip.user

import java.io.Serializable

/**
 * One choice the VIP service offers (an age range, a civil status or a nick colour): its id and the
 * text shown for it.
 */
data class VipDescriptionOptionsBean(
    val id: Int = 0,
    val description: String? = null
) : Serializable
