/*
 * Carries a captchaToken, marked required for Jackson on field and getter, plus an optional code
 * and timestamp that default to null.
 */
package br.com.obnelia.batepapo.model.bean.room

import com.fasterxml.jackson.annotation.JsonProperty

data class JoinTokenBean(
    @field:JsonProperty(required = true) @get:JsonProperty(required = true) val captchaToken: String,
    val code: Long? = null,
    val timestamp: Long? = null
)
