/*
 * Room data in which every field, ttl included, may be null.
 */
package br.com.obnelia.batepapo.model.bean.bpm

data class JwtRoom(
    val room: String?,
    val i: String?,
    val u: String?,
    val ttl: Int?
)
