/*
 * Carries the reason, email and description that a denounce form collects, all as non-null values.
 */
package br.com.obnelia.batepapo.model.bean.denounce

import java.io.Serializable

data class DenounceFormData(
    var denounceType: DenounceReasonType,
    var email: String,
    var description: String
) : Serializable
