/*
 * Binds the JSON keys firstName, lastName and cpf to nullable strings through Jackson accessors; a
 * missing key leaves its property null.
 */
package br.com.obnelia.batepapo.model.bean.login

import com.fasterxml.jackson.annotation.JsonGetter
import com.fasterxml.jackson.annotation.JsonSetter

class IndividualBean {

    @get:JsonGetter("firstName")
    @set:JsonSetter("firstName")
    var firstName: String? = null

    @get:JsonGetter("lastName")
    @set:JsonSetter("lastName")
    var lastName: String? = null

    @get:JsonGetter("cpf")
    @set:JsonSetter("cpf")
    var cpf: String? = null
}
