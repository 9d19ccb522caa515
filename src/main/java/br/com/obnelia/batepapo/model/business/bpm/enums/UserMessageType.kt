/*
 * The two sides a user message can take, left or right.
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

enum class UserMessageType {
    LEFT,
    RIGHT
}
