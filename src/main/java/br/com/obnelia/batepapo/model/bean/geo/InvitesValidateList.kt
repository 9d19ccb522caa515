/*
 * Wraps InvitesValidateBean elements in a named ArrayList subtype, copying the given collection.
 */
package br.com.obnelia.batepapo.model.bean.geo

import java.util.ArrayList

class InvitesValidateList(elements: Collection<InvitesValidateBean>) : ArrayList<InvitesValidateBean>(elements)
