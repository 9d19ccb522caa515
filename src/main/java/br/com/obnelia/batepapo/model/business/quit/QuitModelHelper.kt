/*
 * Exposes a QuitModel resolved lazily through Koin injection, and calls quitRoom with an empty
 * callback, so nothing follows the request.
 */
package br.com.obnelia.batepapo.model.business.quit

import org.koin.core.KoinComponent
import org.koin.core.inject

class QuitModelHelper : KoinComponent {
    val model: QuitModel by inject()

    fun quitAll(tokens: List<String>) {
        model.quitAllRooms(tokens)
    }

    fun quitRoom(roomId: String, roomToken: String) {
        val defaultFeedback: () -> Unit = {}
        model.quitRoom(roomId, roomToken, defaultFeedback)
    }
}
