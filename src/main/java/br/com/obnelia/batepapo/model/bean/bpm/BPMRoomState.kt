/*
 * Stages of an invitation and of the room it leads to.
 */
package br.com.obnelia.batepapo.model.bean.bpm

enum class BPMRoomState {
    INVITE_RECEIVED,
    INVITE_EXPIRED,
    INVITE_CANCELED,
    BPM_ROOM_OPENED,
    BPM_ROOM_CLOSED
}
