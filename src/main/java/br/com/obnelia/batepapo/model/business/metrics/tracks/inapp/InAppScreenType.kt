/*
 * Maps each in-app screen to the display name that InAppActionTrack and InAppTrack send as their
 * screen type parameter.
 */
package br.com.obnelia.batepapo.model.business.metrics.tracks.inapp

enum class InAppScreenType(val screenName: String) {

    SCREEN_ACCOUNT("pagina do conta"),
    SCREEN_CHECKOUT("pagina do checkout"),
    SCREEN_COMPLETE_FORM("completar cadastro"),
    SCREEN_SUBSCRIPTIONS("lista de assinaturas"),
    SCREEN_LOGIN_NO_SUBSCRIBER("login nao assinante")
}
