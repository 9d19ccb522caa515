/*
 * Returns false once the adult wall was accepted; otherwise true when any configured fragment is a
 * substring of the fully qualified name.
 */
package br.com.obnelia.batepapo.util.extensions

import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.config.AppRemoteConfigBean
import br.com.obnelia.batepapo.view.adult.AdultContentWallActivity

fun AppRemoteConfigBean.isAdultContent(fqn: String): Boolean {
    if (AdultContentWallActivity.alreadyAccepted) return false
    with(AppSingleton.instance.remoteConfigBean) {
        adultContent.forEach {
            if (fqn.contains(it)) return true
        }
    }
    return false
}
