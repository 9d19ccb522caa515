package br.com.obnelia.batepapo.model.business.login

/**
 * Receives the outcome of a login started by the login models and the login bottom sheet.
 */
interface LoginAuthCallback {

    /**
     * The user logged in and is a subscriber.
     */
    fun onLoginAuthSuccess()

    /**
     * The login failed; errorCode is one of the LoginAuthModel ERROR_* codes.
     */
    fun onLoginAuthError(errorCode: Int)

    /**
     * The user dismissed the login offer.
     */
    fun onLoginCancelled()

    /**
     * The user chose to log in.
     */
    fun onLoginClicked()
}
