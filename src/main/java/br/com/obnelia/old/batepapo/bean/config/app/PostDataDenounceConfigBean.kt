/*
 * Maps a JSON object of string parameters for a denounce post onto one property per key, with the
 * JSON key named in each @JsonSetter. Every property is a lateinit String, so reading one whose
 * key the JSON lacked throws UninitializedPropertyAccessException. Unlike the other beans, these
 * keys are camelCase rather than hyphenated.
 */
package br.com.obnelia.old.batepapo.bean.config.app

import com.fasterxml.jackson.annotation.JsonSetter
import java.io.Serializable

class PostDataDenounceConfigBean : Serializable {

    /**
     * The JSON name is just ctx; the Kotlin name adds a param prefix, and so do the properties
     * below.
     */
    lateinit var paramCtx: String
        @JsonSetter("ctx")
        set

    lateinit var paramDomain: String
        @JsonSetter("domain")
        set


    lateinit var paramEmail: String
        @JsonSetter("email")
        set

    lateinit var paramAction: String
        @JsonSetter("action")
        set

    lateinit var paramInnerText: String
        @JsonSetter("innerText")
        set

    lateinit var paramReportExternalContent: String
        @JsonSetter("reportExternalContent")
        set

    lateinit var paramAssunto: String
        @JsonSetter("assunto")
        set

    lateinit var paramCorreioPara: String
        @JsonSetter("correioPara")
        set

    lateinit var paramFullDateTime: String
        @JsonSetter("fullDateTime")
        set

    lateinit var paramKey: String
        @JsonSetter("key")
        set

    lateinit var paramUserAccount: String
        @JsonSetter("userAccount")
        set

    lateinit var paramUserNick: String
        @JsonSetter("userNick")
        set

    lateinit var paramCurrentRoom: String
        @JsonSetter("currentRoom")
        set

    lateinit var paramCurrentRoomToken: String
        @JsonSetter("currentRoomToken")
        set

    lateinit var paramReportEmail: String
        @JsonSetter("reportEmail")
        set

    /**
     * Stored exactly as the config gives it; nothing here decodes it.
     */
    lateinit var paramBase64: String
        @JsonSetter("base64")
        set

    lateinit var paramSkin: String
        @JsonSetter("skin")
        set

    lateinit var paramReportMessage: String
        @JsonSetter("reportMessage")
        set

    lateinit var paramReportSubject: String
        @JsonSetter("reportSubject")
        set


    lateinit var paramKeyWord: String
        @JsonSetter("keyWord")
        set
}
