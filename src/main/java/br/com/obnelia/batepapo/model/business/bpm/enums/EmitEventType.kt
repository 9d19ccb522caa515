/*
 * Outgoing event names. Several strings, such as userMessage, imageup and candidate, equal those
 * in CallbackEventType, so sent and received events share names.
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

enum class EmitEventType(val type: String) {
    CREATE_JOIN("createOrJoin"), SEND_USER_MESSAGE("userMessage"),
    SEND_USER_IMAGE_UPLOAD("imageup"), SEND_USER_IMAGE_DOWNLOAD("imagedown"),
    RECONN("reconn"),
    REQUEST_CREDENTIAL("credential"), REQUEST_TURN("turn"), TOGGLE_USER_MEDIA("toggleUserMedia"),
    SEND_GOT_USER_MEDIA("gotUserMedia"), SEND_OFFER("offer"), SEND_ANSWER("answer"),
    SEND_CANDIDATE("candidate"), SEND_QUIT_CALL("quitCall"), SEND_QUIT("quit")
}
