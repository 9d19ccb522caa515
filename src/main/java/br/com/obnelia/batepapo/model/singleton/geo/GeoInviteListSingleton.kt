/*
 * Holds one process-wide, mutable list of geo invites, initially empty.
 */
package br.com.obnelia.batepapo.model.singleton.geo

import br.com.obnelia.batepapo.model.bean.geo.GeoInviteBean

object GeoInviteListSingleton {

    var geoInviteList: MutableList<GeoInviteBean>? = mutableListOf()

}
