/*
 * Photo lifecycle states, with a recoverable error kept apart from a definitive one.
 */
package br.com.obnelia.batepapo.model.business.bpm.enums

enum class BPMPhotoState {
    INITIAL,
    ERROR,
    ERROR_DEFINITIVE,
    EXPIRED,
    COMPLETED
}
