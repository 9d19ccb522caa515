/*
 * Maps the JSON key tradeName to a nullable property that stays null if absent.
 */
package br.com.obnelia.batepapo.model.bean.login

import com.fasterxml.jackson.annotation.JsonGetter
import com.fasterxml.jackson.annotation.JsonSetter

class CompanyBean {

    @get:JsonGetter("tradeName")
    @set:JsonSetter("tradeName")
    var tradeName: String? = null
}
