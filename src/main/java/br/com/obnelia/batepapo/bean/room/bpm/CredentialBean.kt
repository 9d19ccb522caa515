/*
 * Serializable value holding room, i and u, where only u may be null.
 */
package br.com.obnelia.batepapo.bean.room.bpm

import java.io.Serializable

data class CredentialBean(val room: String,
                          val i: String,
                          val u: String?) : Serializable
