/*
 * Serializable, mutable holder for one message report: content, date, subject, email, text, room
 * and token, nick, reason type and file path. Every field is nullable and defaults to null, except
 * isBPM.
 */
package br.com.obnelia.old.batepapo.model.business.room.denounce

import br.com.obnelia.old.batepapo.bean.room.denounce.DenounceReasonType

import java.io.Serializable

/**
 * As a data class, its equals, hashCode and copy cover every constructor field, isBPM included.
 */
data class DenounceMessageDataBean(
        var base64: String? = null,
        var innerText: String? = null,
        var fullDateTime: String? = null,
        var reportSubject: String? = null,
        var reportEmail: String? = null,
        var reportMessage: String? = null,
        var reportExternalContent: String? = null,
        var currentRoom: String? = null,
        var currentRoomToken: String? = null,
        var userNick: String? = null,
        var keyWord: String? = null,
        var key: String? = null,
        var reasonType: DenounceReasonType? = null,
        var pathFile: String? = null,
        var isBPM:Boolean = false) : Serializable
