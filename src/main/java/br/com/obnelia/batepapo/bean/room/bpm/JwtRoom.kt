/*
 * Data holder with four nullable fields; unlike the other beans here, it is not Serializable.
 */
package br.com.obnelia.batepapo.bean.room.bpm

data class JwtRoom(val room: String?,
                   val i: String?,
                   val u: String?,
                   val ttl: Int?)
