/*
 * Success callback for session revalidation; invoking it has no effect.
 */
package br.com.obnelia.batepapo.old.view.room

internal object RevalidateSessionSuccessCallback : () -> Unit {
    override fun invoke() {
        //Não faz nada
    }
}
