/*
 * Wraps GeoInviteBean elements in a named ArrayList subtype, copying the given collection.
 */
package br.com.obnelia.batepapo.model.bean.geo

import java.io.Serializable
import java.util.ArrayList

class GeoInviteList(elements: Collection<GeoInviteBean>) : ArrayList<GeoInviteBean>(elements), Serializable
