/*
 * Optional error code and message, both null by default, nested in a logger request.
 */
package br.com.obnelia.batepapo.model.bean.logger

class LoggerErrorMessageRequestBean(
    val code: Long? = null,
    val message: String? = null,
)
