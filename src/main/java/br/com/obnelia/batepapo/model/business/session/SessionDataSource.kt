/*
 * Storage contract for serialized room JSON, keyed by room id and grouped by a type tag.
 */
package br.com.obnelia.batepapo.model.business.session

interface SessionDataSource {
    fun saveSessionRoom(roomId: String, roomJson: String, type: String)
    fun getSessionRooms(type: String): List<String>
    fun removeSessionRooms(type: String)
    fun removeSessionRoom(roomId: String)
}
