package br.com.obnelia.batepapo.model.bean.bpm.signaling

/**
 * TURN and STUN addresses handed out by the signalling server.
 */
data class TurnStunServersBean(
    val turn: String? = null,
    val stun: String? = null
)
