/*
 * Serializable value grouping a username, a password and a jsonCredential string, none of them
 * nullable.
 */
package br.com.obnelia.batepapo.bean.room.bpm

import java.io.Serializable

data class IceCredentialBean(val username: String,
                             val password: String,
                             val jsonCredential: String) : Serializable
