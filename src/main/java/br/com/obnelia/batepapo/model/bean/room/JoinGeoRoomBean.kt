/*
 * Extends the room-join result with an optional room node.
 */
package br.com.obnelia.batepapo.model.bean.room

import br.com.obnelia.batepapo.model.bean.node.NodeBean
import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean

/**
 * Overrides roomToken and userList and passes them to the base, so the base subscriber flag keeps
 * its null default.
 */
data class JoinGeoRoomBean(override val roomToken: String,
                           override val userList: List<RoomUserBean>? = null,
                           val room: NodeBean? = null) : BaseJoinRoomBean(roomToken, userList = userList)
