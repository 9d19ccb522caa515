/*
 * Events the room sends to the preview: peer answered, or peer left.
 */
package br.com.obnelia.batepapo.view.bpm

interface VideoPreviewListener {
    fun receivedAnswerToStartVideoCall()
    fun otherUserQuitCall()
}
