/*
 * Maps a geographic room node from JSON, where every field except the parent ID is marked
 * required.
 */
package br.com.obnelia.batepapo.model.bean.room

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON keys nodeId, numericId and parentId map to the ID-suffixed properties; parentID
 * defaults to null, and only name is a var.
 */
data class GeoRoomBean(@JsonProperty(required = true, value = "nodeId") val nodeID: String,
                       @JsonProperty(required = true) val owner: String,
                       @JsonProperty(required = true) var name: String,
                       @JsonProperty(required = true) val type: String,
                       @JsonProperty(required = true) val fqn: String,
                       @JsonProperty(required = true, value = "numericId") val numericID: Int,
                       @JsonProperty("parentId") val parentID: String? = null)
