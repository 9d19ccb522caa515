/*
 * Logger request payload: service and message are required, while HTTP, network, client, user and
 * error details may be null.
 */
package br.com.obnelia.batepapo.model.bean.logger

class LoggerRequestBean(
    val service: String,
    val httpStatus: Int?,
    val httpBody: String?,
    val message: String,
    val ip: String?,
    val networkType: String?,
    val userAgent: String?,
    val userId: String?,
    val errorMessage: LoggerErrorMessageRequestBean?,
)
