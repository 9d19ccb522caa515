package br.com.obnelia.old.batepapo.model.business.bpm

/**
 * Extra names under which the private-chat (BPM) screens, broadcasts and video fragments pass a
 * room along.
 */
object BPMConstants {
    val extraRoom = "br.com.obnelia.batepapo.bpm.EXTRA_ROOM"
    val extraTokenBPM = "br.com.obnelia.batepapo.bpm.EXTRA_TOKEN_BPM"
    val extraNick = "br.com.obnelia.batepapo.bpm.EXTRA_NICK"
    val extraOtherNick = "br.com.obnelia.batepapo.bpm.EXTRA_OTHER_NICK"
    val extraUserType = "br.com.obnelia.batepapo.bpm.EXTRA_USER_TYPE"
    val extraCameraDisabled = "br.com.obnelia.batepapo.bpm.EXTRA_CAMERA_DISABLED"
    val extraMicrophoneDisabled = "br.com.obnelia.batepapo.bpm.EXTRA_MICROPHONE_DISABLED"
}
