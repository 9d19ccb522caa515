/*
 * Pairs turn and stun strings; the mutable iceCredential starts null unless one is passed.
 */
package br.com.obnelia.batepapo.bean.room.bpm

import java.io.Serializable

data class IceServersBean(val turn: String,
                          val stun: String,
                          var iceCredential: IceCredentialBean? = null) : Serializable
