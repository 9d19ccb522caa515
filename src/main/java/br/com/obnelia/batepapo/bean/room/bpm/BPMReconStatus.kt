/*
 * Attaches a fixed integer status to each of three reconnection outcomes.
 */
package br.com.obnelia.batepapo.bean.room.bpm

enum class BPMReconStatus(val status: Int) {

    RECONNECTED_ROOM(200),
    EXPIRED_ROOM(403),
    UNEXPECTED_ERROR(500)
}
