package br.com.obnelia.batepapo.model.bean.bpm.signaling

/**
 * Text body of a user message.
 */
data class BodyTextBean(
    val text: String = ""
)
