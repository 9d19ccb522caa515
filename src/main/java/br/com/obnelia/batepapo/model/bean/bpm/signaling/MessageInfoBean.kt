package br.com.obnelia.batepapo.model.bean.bpm.signaling

/**
 * Server-side data on a relayed message: the date it was received.
 */
data class MessageInfoBean(
    val date: String = ""
)
