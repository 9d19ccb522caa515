/*
 * Callbacks for the video preview: an answer to start the call, or the other user quitting.
 */
package br.com.obnelia.batepapo.model.business.bpm.interfaces

interface VideoPreviewListener {
	fun receivedAnswerToStartVideoCall()
	fun otherUserQuitCall()
}
