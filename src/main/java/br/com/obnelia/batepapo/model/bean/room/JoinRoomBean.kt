/*
 * Describes a room join: roomToken, userList and subscriber are overridden and passed up to
 * BaseJoinRoomBean, while host, port and date are extra nullable values that default to null.
 */
package br.com.obnelia.batepapo.model.bean.room

import br.com.obnelia.batepapo.model.bean.room.message.RoomUserBean

data class JoinRoomBean constructor(
        override val roomToken: String,
        override val userList: List<RoomUserBean>? = null,
        override var subscriber: Boolean? = null,
        val host: String? = null,
        val port: Long? = null,
        val date: Long? = null
    ) : BaseJoinRoomBean(
    roomToken, userList, subscriber
)
