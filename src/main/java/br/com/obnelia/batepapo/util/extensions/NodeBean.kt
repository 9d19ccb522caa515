/*
 * Node helpers that check adult content by fqn and drop children whose names match a blacklist
 * regex from remote config.
 */
package br.com.obnelia.batepapo.util.extensions

import android.util.Log
import br.com.obnelia.batepapo.AppSingleton
import br.com.obnelia.batepapo.model.bean.node.NodeBean

fun NodeBean.isAdultContent(): Boolean {
    return AppSingleton.instance.remoteConfigBean.isAdultContent(fqn)
}

fun NodeBean.nonBlackListChildren(): List<NodeBean>? {
    return children?.filterNot { node ->
        AppSingleton.instance.remoteConfigBean.blacklist.values.any { bl ->
            try {
                // find matches anywhere in the name. An invalid pattern is logged and counts as no
                // match.
                Regex(bl).find(node.name) != null
            } catch (e: Exception) {
                Log.e("NodeBean", "Erro ao filtrar blacklist", e)
                false
            }
        }
    }
}
