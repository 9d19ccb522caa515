/*
 * Holds an access token with its type and its expires_in lifetime.
 */
package br.com.obnelia.batepapo.model.bean.login

data class AuthBean(
    val access_token: String,
    val token_type: String,
    val expires_in: Long
)
