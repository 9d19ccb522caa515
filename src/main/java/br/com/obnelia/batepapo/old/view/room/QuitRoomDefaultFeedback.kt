package br.com.obnelia.batepapo.old.view.room

/**
 * Implementação default do feedback de logout de um usuário do bate papo, a implementação por defaut simplesmente não faz nada.
 */
internal object QuitRoomDefaultFeedback: () -> Unit {

    /**
     * Não faz nada.
     */
    override fun invoke() {
        // Não faz nada
    }
}
