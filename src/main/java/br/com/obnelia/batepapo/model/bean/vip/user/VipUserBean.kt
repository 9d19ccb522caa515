package br.com.obnelia.batepapo.model.bean.vip.user

import java.io.Serializable

/**
 * A VIP user's profile: description and nick.
 */
data class VipUserBean(
    val description: VipDescriptionBean? = null,
    val nick: VipNickBean? = null
) : Serializable
