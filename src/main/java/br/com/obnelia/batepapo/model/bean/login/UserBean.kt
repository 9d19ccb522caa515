/*
 * Binds the JSON key login to a nullable string that stays null when absent.
 */
package br.com.obnelia.batepapo.model.bean.login

import com.fasterxml.jackson.annotation.JsonGetter
import com.fasterxml.jackson.annotation.JsonSetter

class UserBean {

    @get:JsonGetter("login")
    @set:JsonSetter("login")
    var login: String? = null
}
