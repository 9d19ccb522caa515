/*
 * Holds the values of a denounce report as one immutable set of non-null strings, with equality,
 * copying and destructuring generated by the data class.
 */
package br.com.obnelia.batepapo.model.bean.denounce

/**
 * None of the twenty-two parameters has a default, so each caller must pass every one, and
 * equality compares all of them.
 */
data class DenounceRequest(
        val assunto: String,
        val email: String,
        val skin: String,
        val domain: String,
        val correioPara: String,
        val action: String,
        val userAccount: String,
        val ctx: String,
        val base64: String,
        val innerText: String,
        val fullDateTime: String,
        val reportSubject: String,
        val reportEmail: String,
        val state: String,
        val city: String,
        val reportMessage: String,
        val reportExternalContent: String,
        val currentRoom: String,
        val currentRoomToken: String,
        val userNick: String,
        val keyWord: String,
        val key: String
)
