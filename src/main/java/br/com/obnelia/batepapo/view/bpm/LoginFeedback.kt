/*
 * Callback the login sheet invokes after a successful entry-mode sign-in.
 */
package br.com.obnelia.batepapo.view.bpm

interface LoginFeedback {

    fun successLogin()
}
