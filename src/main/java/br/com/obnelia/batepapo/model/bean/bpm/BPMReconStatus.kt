/*
 * Outcomes of a room reconnection attempt, each carrying an integer status.
 */
package br.com.obnelia.batepapo.model.bean.bpm

enum class BPMReconStatus(val status: Int) {
    RECONNECTED_ROOM(200),
    EXPIRED_ROOM(403),
    UNEXPECTED_ERROR(500)
}
