/*
 * Holds the reason, email and description a user enters for a room denounce.
 */
package br.com.obnelia.old.batepapo.bean.room.denounce

data class DenounceFormData(
    var denounceType: DenounceReasonType,
    var email: String,
    var description: String
)
