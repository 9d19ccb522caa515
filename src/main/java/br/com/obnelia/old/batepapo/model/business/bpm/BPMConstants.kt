package br.com.obnelia.old.batepapo.model.business.bpm

/**
 * Names of the extras that carry a private room (BPM) from the screen that opens it to the chat
 * and video screens.
 */
object BPMConstants {
    val extraUserType = "br.com.obnelia.batepapo.bpm.EXTRA_USER_TYPE"
    val extraTokenBPM = "br.com.obnelia.batepapo.bpm.EXTRA_TOKEN_BPM"
    val extraRoom = "br.com.obnelia.batepapo.bpm.EXTRA_ROOM"
    val extraNick = "br.com.obnelia.batepapo.bpm.EXTRA_NICK"
    val extraOtherNick = "br.com.obnelia.batepapo.bpm.EXTRA_OTHER_NICK"
    val extraCameraDisabled = "br.com.obnelia.batepapo.bpm.EXTRA_CAMERA_DISABLED"
    val extraMicrophoneDisabled = "br.com.obnelia.batepapo.bpm.EXTRA_MICROPHONE_DISABLED"
}
