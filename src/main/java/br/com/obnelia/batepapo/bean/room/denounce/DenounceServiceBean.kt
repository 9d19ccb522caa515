/*
 * Immutable holder of an image url, a sound url and a token.
 */
package br.com.obnelia.batepapo.bean.room.denounce

data class DenounceServiceBean(val imageUrl: String, val soundUrl: String, val token: String)
