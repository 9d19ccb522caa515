package br.com.obnelia.batepapo.model.bean.bpm.signaling

/**
 * A WebRTC session description: its SDP text and type (offer or answer).
 */
data class SDPTypeBean(
    val sdp: String? = null,
    val type: String = ""
)
