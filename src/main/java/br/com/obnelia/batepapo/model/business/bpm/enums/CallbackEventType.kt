/*
 * Incoming event names. Each constant carries the exact event string, which can differ from the
 * constant's name, as with "isFull" for FULL and "imageup" for USER_IMAGE.
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

enum class CallbackEventType(val type: String) {
    CREATED("created"), JOINED("joined"), OTHER_USER_JOINED("otherUserJoined"),
    FULL("isFull"), GOT_USER_MEDIA("gotUserMedia"), GOT_OTHER_USER_MEDIA("gotOtherUserMedia"),
    QUIT("quit"), MESSAGE("message"),  USER_MESSAGE("userMessage"), USER_IMAGE("imageup"),
    USER_IMAGE_DOWN("imagedown"), USER_IMAGE_ERROR("imageerr"),
    TOGGLE_OTHER_USER_MEDIA("toggleOtherUserMedia"), OFFER("offer"), ANSWER("answer"),
    CANDIDATE("candidate"), CREDENTIAL("credential"), TURN("turn"), QUIT_CALL("quitCall"),
    /**
     * The blacklist event string uses underscores, unlike the camel-case names above.
     */
    RECONNECTING("reconnecting"), BLACKLIST_MESSAGE("blocked_message_blacklist")
}
