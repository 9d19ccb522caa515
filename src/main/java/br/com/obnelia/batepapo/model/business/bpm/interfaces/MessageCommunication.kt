/*
 * Callbacks for chat events: a message or accepted invite from an optional client id, a blacklist
 * error text, a plain item refresh and a quit.
 */
package br.com.obnelia.batepapo.model.business.bpm.interfaces

import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageBase
import br.com.obnelia.batepapo.model.business.bpm.enums.BPMessageSystemBean

interface MessageCommunication {
	fun messageReceived(clientId: String?, bpMessage: BPMessageBase)
	fun inviteAccepted(clientId: String?, acceptInviteMessage: BPMessageSystemBean)
	fun showBlacklistMessage(errorMessage: String)
	fun justUpdateItem()
	fun quitReceived()
}
