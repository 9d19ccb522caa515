/*
 * Holds a code with client credentials; redirect_uri and grant_type default unless given.
 */
package br.com.obnelia.batepapo.model.bean.login

data class CodeBean(
    val code: String,
    val client_secret: String,
    val client_id: String,
    val redirect_uri: String = "redirect_uri=uol-bate-papo-callback%3A%2F%2Flogin",
    val grant_type: String = "authorization_code"
)
