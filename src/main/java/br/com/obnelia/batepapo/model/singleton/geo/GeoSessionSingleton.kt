/*
 * Holds process-wide mutable geo state; the session and location start null, and the error flag
 * starts false.
 */
package br.com.obnelia.batepapo.model.singleton.geo

import android.location.Location

import br.com.obnelia.batepapo.model.bean.geo.GeoSessionBean

object GeoSessionSingleton {

    var geoSessionBean: GeoSessionBean? = null

    var hasErrorNickGeo: Boolean = false

    var lastInvitesLocation: Location? = null

}
