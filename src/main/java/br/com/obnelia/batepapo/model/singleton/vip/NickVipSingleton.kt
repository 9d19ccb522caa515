/*
 * Keeps one shared holder for the VIP user bean and its colour option list, created on first
 * access through the default thread-safe lazy mode; Kotlin reads instance, while Java calls
 * instance() or the static getInstance().
 */
package br.com.obnelia.batepapo.model.singleton.vip

import br.com.obnelia.batepapo.model.bean.vip.user.VipDescriptionOptionsBean
import br.com.obnelia.batepapo.model.bean.vip.user.VipUserBean

class NickVipSingleton {

    var nickVipBean: VipUserBean? = null
    var nickColorList: List<VipDescriptionOptionsBean> = mutableListOf()

    companion object {

        /**
         * Singleton instance
         */
        @get:JvmName("instance")
        val instance: NickVipSingleton by lazy { NickVipSingleton() }

        @JvmStatic
        fun getInstance(): NickVipSingleton = instance

    }

}
