/*
 * Serializable value carrying one non-null turn string, compared by content.
 */
package br.com.obnelia.batepapo.bean.room.bpm

import java.io.Serializable

data class IceServerBean(val turn: String) : Serializable
