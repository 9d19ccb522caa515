/*
 * Gathers every field of a denounce report as mutable, defaulted properties, so an instance can
 * start empty and be filled in step by step.
 */
package br.com.obnelia.batepapo.model.bean.denounce

import java.io.Serializable

/**
 * As a data class, its equals, hashCode and copy cover all seventeen constructor properties; only
 * isBPM is non-null, defaulting to false.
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
    var isBPM: Boolean = false,
    var state: String? = null,
    var city: String? = null
) : Serializable
