package br.com.obnelia.batepapo.model.bean.vip.user

import java.io.Serializable

/**
 * The choices a VIP description form offers.
 */
data class VipOptions(
    val ages: List<VipDescriptionOptionsBean>? = null,
    val civilStatus: List<VipDescriptionOptionsBean>? = null
) : Serializable
