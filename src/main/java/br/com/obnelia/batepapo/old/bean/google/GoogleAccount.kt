/*
 * Mutable account fields, all nullable and null by default, so an instance can be built empty;
 * equality covers all seven.
 */
package br.com.obnelia.batepapo.old.bean.google

data class GoogleAccount(var id: String? = null,
                         var tokenId: String? = null,
                         var email: String? = null,
                         var displayName: String? = null,
                         var givenName: String? = null,
                         var familyName: String? = null,
                         var photoUrl: String? = null)
