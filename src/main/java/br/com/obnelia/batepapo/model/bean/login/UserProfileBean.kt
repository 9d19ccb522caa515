/*
 * Binds a profile object: a type string plus nested user, individual and company objects, each
 * filled by Jackson from its own class; any absent part stays null.
 */
package br.com.obnelia.batepapo.model.bean.login

import com.fasterxml.jackson.annotation.JsonGetter
import com.fasterxml.jackson.annotation.JsonSetter

class UserProfileBean {

    @get:JsonGetter("type")
    @set:JsonSetter("type")
    var type: String? = null

    @get:JsonGetter("user")
    @set:JsonSetter("user")
    var user: UserBean? = null

    @get:JsonGetter("individual")
    @set:JsonSetter("individual")
    var individual: IndividualBean? = null

    @get:JsonGetter("company")
    @set:JsonSetter("company")
    var company: CompanyBean? = null
}
