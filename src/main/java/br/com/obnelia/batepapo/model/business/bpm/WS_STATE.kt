/*
 * Connection states, with no transitions between them defined in this code.
 */
package br.com.obnelia.batepapo.model.business.bpm

enum class WS_STATE {
    DISCONNECTED, RECONNECTING, CONNECTED
}
