package br.com.obnelia.batepapo.model.bean.bpm.signaling

/** User and password for the room's TURN/STUN servers; one class with the older bean of that name. */
typealias IceCredentialBean = br.com.obnelia.batepapo.bean.room.bpm.IceCredentialBean
