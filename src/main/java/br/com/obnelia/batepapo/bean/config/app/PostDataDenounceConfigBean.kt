/*
 * Holds the string fields of one posted form as Jackson binds them from JSON, with every property
 * a non-null lateinit String under a "param" prefix. Jackson fills each property through its
 * annotated setter, so only keys present in the payload get a value. Reading a property whose key
 * was never set throws UninitializedPropertyAccessException rather than returning null or an empty
 * string.
 */
package br.com.obnelia.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class PostDataDenounceConfigBean : Serializable {

    @set:JsonSetter(value = "currentRoom")
    lateinit var paramCurrentRoom: String

    @set:JsonSetter(value = "currentRoomToken")
    lateinit var paramCurrentRoomToken: String

    /**
     * The key "CorreioPara" starts uppercase, as do "Assunto", "Email" and "Skin", while the other
     * keys are camelCase or snake_case, so each setter names its key explicitly.
     */
    @set:JsonSetter(value = "CorreioPara")
    lateinit var paramCorreioPara: String

    @set:JsonSetter(value = "domain")
    lateinit var paramDomain: String

    @set:JsonSetter(value = "ctx")
    lateinit var paramCtx: String

    @set:JsonSetter(value = "innerText")
    lateinit var paramInnerText: String

    @set:JsonSetter(value = "Assunto")
    lateinit var paramAssunto: String

    @set:JsonSetter(value = "Email")
    lateinit var paramEmail: String

    @set:JsonSetter(value = "Skin")
    lateinit var paramSkin: String

    @set:JsonSetter(value = "userNick")
    lateinit var paramUserNick: String

    @set:JsonSetter(value = "userAccount")
    lateinit var paramUserAccount: String

    @set:JsonSetter(value = "base64")
    lateinit var paramBase64: String

    @set:JsonSetter(value = "fullDateTime")
    lateinit var paramFullDateTime: String

    @set:JsonSetter(value = "action")
    lateinit var paramAction: String

    /**
     * "key_word" and "key" are separate JSON keys bound to separate properties, so setting one
     * leaves the other uninitialized.
     */
    @set:JsonSetter(value = "key_word")
    lateinit var paramKeyWord: String

    @set:JsonSetter(value = "key")
    lateinit var paramKey: String

    @set:JsonSetter(value = "reportExternalContent")
    lateinit var paramReportExternalContent: String

    @set:JsonSetter(value = "reportSubject")
    lateinit var paramReportSubject: String

    @set:JsonSetter(value = "reportMessage")
    lateinit var paramReportMessage: String

    @set:JsonSetter(value = "reportEmail")
    lateinit var paramReportEmail: String
}
