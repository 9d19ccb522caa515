/*
 * Groups an image URL, a sound URL and a token as read-only values.
 */
package br.com.obnelia.old.batepapo.bean.room.denounce

data class DenounceServiceBean(
    val imageUrl: String,
    val soundUrl: String,
    val token: String
)
