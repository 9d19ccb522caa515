package br.com.obnelia.batepapo.model.bean.bpm.signaling

/**
 * One ICE candidate.
 */
data class CandidateBean(
    val candidate: String,
    val sdpMid: String,
    val sdpMLineIndex: Int
)
