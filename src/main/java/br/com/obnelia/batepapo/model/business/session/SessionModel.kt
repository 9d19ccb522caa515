/*
 * Persists chat rooms between sessions by serializing them to JSON with Jackson and passing the
 * text to a SessionDataSource under a type tag. Saving reads the live room list from the
 * ChatManager singleton and stores each room that has a non-null roomId under "ROOM". Loading
 * parses "ROOM" entries as RoomBean and "BPM" entries as Room. Serialization and parse failures
 * are swallowed, so a bad entry is silently left out.
 */
package br.com.obnelia.batepapo.model.business.session

import br.com.obnelia.batepapo.model.bean.bpm.Room
import br.com.obnelia.batepapo.model.bean.room.RoomBean
import br.com.obnelia.batepapo.old.model.business.room.ChatManager

import com.fasterxml.jackson.databind.ObjectMapper

class SessionModel(private val sessionDataSource: SessionDataSource, private val mapper: ObjectMapper) {
    fun saveSessionRooms() {
        ChatManager.getInstance().rooms.forEach { room ->
            room.roomId?.let {
                try {
                    val roomContent = mapper.writeValueAsString(room)
                    sessionDataSource.saveSessionRoom(it, roomContent, "ROOM")
                } catch (e: Exception) {

                }
            }
        }
    }
    fun getSessionRooms(): List<RoomBean> {
        // A room that fails to parse is skipped; the others are still returned
        val list: MutableList<RoomBean> = mutableListOf()
        try {
            sessionDataSource.getSessionRooms("ROOM").forEach { room ->
                try {
                    mapper.readValue(room, RoomBean::class.java)?.let { list.add(it) }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
        return list.toList()
    }
    fun removeSessionRooms() {
        sessionDataSource.removeSessionRooms("ROOM")
    }

    fun removeSessionRoom(roomId: String) {
        sessionDataSource.removeSessionRoom(roomId)
    }

    fun getSessionBpmRooms(): List<Room> {
        // A room that fails to parse is skipped; the others are still returned
        val list: MutableList<Room> = mutableListOf()
        try {
            // Nothing in this class writes "BPM" entries, so they come only from other writers of
            // the same data source.
            sessionDataSource.getSessionRooms("BPM").forEach { room ->
                try {
                    mapper.readValue(room, Room::class.java)?.let { list.add(it) }
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
        return list.toList()
    }
}
