/*
 * Holds the data shared by room-join results, and is Serializable.
 */
package br.com.obnelia.batepapo.model.bean.room

import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Jackson fails to read the bean without roomToken, while userList and subscriber default to null;
 * the members are open so subclasses can override them.
 */
open class BaseJoinRoomBean(@JsonProperty(required = true) open val roomToken: String,
                            open val userList: List<RoomUserBean>? = null,
                            open var subscriber: Boolean? = null) : Serializable
