/*
 * Response body carrying only a success flag, which Jackson requires to be present.
 */
package br.com.obnelia.batepapo.model.bean.errorReport

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class ErrorReportBean(
    @JsonProperty(required = true)
    val success: Boolean
): Serializable
