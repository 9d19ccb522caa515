/*
 * Holds a denounce form's chosen reason, the reporter's email and a free-text description, all
 * mutable.
 */
package br.com.obnelia.batepapo.bean.room.denounce

data class DenounceFormData(var denounceType: DenounceReasonType, var email: String, var description:String)
