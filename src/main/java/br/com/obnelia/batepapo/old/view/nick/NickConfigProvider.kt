/*
 * Returns the nick configuration from the remote config bean that AppSingleton holds, and reads it
 * again on each call.
 */
package br.com.obnelia.batepapo.old.view.nick

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.NickConfigBean

object NickConfigProvider : Function0<NickConfigBean> {

    override fun invoke(): NickConfigBean {

        return AppSingleton.instance.remoteConfigBean.nickConfigBean
    }
}
