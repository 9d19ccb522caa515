package br.com.obnelia.batepapo.model.bean.bpm.signaling

/** The TURN and STUN pair a room's video call uses; one class with the older bean of that name. */
typealias IceServersBean = br.com.obnelia.batepapo.bean.room.bpm.IceServersBean
