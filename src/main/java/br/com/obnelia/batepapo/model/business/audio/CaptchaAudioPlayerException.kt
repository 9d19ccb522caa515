/*
 * Exception that AudioPlayer throws when captcha audio setup fails, optionally wrapping the
 * original cause.
 */
package br.com.obnelia.batepapo.model.business.audio

class CaptchaAudioPlayerException : Exception {
    constructor(exception: String) : super(exception)

    constructor(exception: String, e: Throwable) : super(exception, e)

    companion object {
        const val serialVersionUID = 1L
    }
}
