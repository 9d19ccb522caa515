/*
 * Holds the fields of a denounce request as strings that Jackson fills when it binds JSON onto
 * this object. Each property takes its value from the JSON key named in its setter annotation, so
 * the Kotlin name is the wire name with a param prefix.
 */
package br.com.obnelia.batepapo.model.bean.config

import com.fasterxml.jackson.annotation.JsonSetter

import java.io.Serializable

/**
 * Jackson creates it through the implicit no-argument constructor, then calls the annotated
 * setters one key at a time, with no checks on the values.
 */
class PostDataDenounceConfigBean : Serializable {
    /**
     * Every property is lateinit, so a key missing from the JSON leaves its property unset, and
     * reading that property throws UninitializedPropertyAccessException instead of returning null.
     */
    @set:JsonSetter("action")
    lateinit var paramAction: String

    @set:JsonSetter("base64")
    lateinit var paramBase64: String

    @set:JsonSetter("city")
    lateinit var paramCity: String

    @set:JsonSetter("correioPara")
    lateinit var paramCorreioPara: String

    @set:JsonSetter("userNick")
    lateinit var paramUserNick: String

    @set:JsonSetter("innerText")
    lateinit var paramInnerText: String

    @set:JsonSetter("userAccount")
    lateinit var paramUserAccount: String

    @set:JsonSetter("key")
    lateinit var paramKey: String

    @set:JsonSetter("keyWord")
    lateinit var paramKeyWord: String

    @set:JsonSetter("fullDateTime")
    lateinit var paramFullDateTime: String

    @set:JsonSetter("reportMessage")
    lateinit var paramReportMessage: String

    @set:JsonSetter("reportEmail")
    lateinit var paramReportEmail: String

    @set:JsonSetter("assunto")
    lateinit var paramAssunto: String

    @set:JsonSetter("reportSubject")
    lateinit var paramReportSubject: String

    @set:JsonSetter("email")
    lateinit var paramEmail: String

    @set:JsonSetter("ctx")
    lateinit var paramCtx: String

    @set:JsonSetter("domain")
    lateinit var paramDomain: String

    @set:JsonSetter("reportExternalContent")
    lateinit var paramReportExternalContent: String

    @set:JsonSetter("currentRoom")
    lateinit var paramCurrentRoom: String

    @set:JsonSetter("state")
    lateinit var paramState: String

    @set:JsonSetter("currentRoomToken")
    lateinit var paramCurrentRoomToken: String

    @set:JsonSetter("skin")
    lateinit var paramSkin: String
}
