package br.com.obnelia.batepapo.util.constants

/**
 * App-wide constants.
 */
object Constants {

    /**
     * One second in milliseconds; websocket timeouts and reconnection delays are configured in
     * seconds and scaled by it.
     */
    const val ONE_SEC = 1000

    /**
     * Key input handed to the communication library to sign its JWTs.
     */
    const val JWT_KEY_INPUT = "batepapo-jwt-key"

    /**
     * Publisher key input handed to the Comscore library.
     */
    const val COMSCORE_KEY_INPUT = "batepapo-comscore-key"
}
