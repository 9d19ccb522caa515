/*
 * Callbacks for another user's media toggled in a room, given as a BPMItemType, and for that user
 * leaving the call.
 */
package br.com.obnelia.batepapo.model.business.bpm.interfaces

import br.com.obnelia.batepapo.model.business.bpm.enums.BPMItemType

interface VideoListener {
	fun onReceivedToggleOtherUserMedia(room: String, itemType: BPMItemType, otherUser: String)
	fun otherUserQuitCall()
}
