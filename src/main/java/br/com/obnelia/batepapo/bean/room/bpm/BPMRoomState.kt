package br.com.obnelia.batepapo.bean.room.bpm

/**
 * Ordinals follow declaration order, so reordering changes any stored or compared ordinal.
 */
enum class BPMRoomState {

    INVITE_RECEIVED,//Convite chegou e ainda n foi aceito
    INVITE_EXPIRED,//Expirou o tempo de resposta
    INVITE_CANCELED,

    BPM_ROOM_OPENED,
    BPM_ROOM_CLOSED
}
