/*
 * Callbacks for room-scoped offer, answer and candidate strings, where sdp may be null, plus two
 * media notices without arguments.
 */
package br.com.obnelia.batepapo.model.business.bpm.interfaces

interface MessageReceivedListener {
    fun onCandidateAnswer(room: String, id: String, label: Int, candidate: String)
    fun onReceivedAnswer(room: String, sdp: String?)
    fun onReceivedOffer(room: String, sdp: String?)
    fun onReceivedGotUserMedia()
    fun onReceivedGotOtherUserMedia()
}
