/*
 * Holds credentials; toString writes a JSON object of cpf and password only, leaving login out.
 */
package br.com.obnelia.batepapo.old.bean.billing.credentials

class Credentials(
    val cpf: String,
    val login: String?,
    val password: String
) {
    override fun toString(): String {
        return "{\"cpf\":\"$cpf\",\"password\":\"$password\"}"
    }
}
