/*
 * Callbacks notified when another user toggles media or quits the call.
 */
package br.com.obnelia.batepapo.view.bpm

import br.com.obnelia.batepapo.model.business.bpm.b as BpmMedia

interface VideoListener {
    fun onReceivedToggleOtherUserMedia(avatarId: String, media: BpmMedia, isActived: String)
    fun otherUserQuitCall()
}
