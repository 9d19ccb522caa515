/*
 * Holds one user search result for JSON binding: nick and room are required, while the VIP flag,
 * device and rank default to null.
 */
package br.com.obnelia.batepapo.model.bean.search

import com.fasterxml.jackson.annotation.JsonProperty

data class SearchUserBean(@get:JsonProperty(required = true) val nick: String,
                          val isVip: Boolean? = null,
                          val device: String? = null,
                          val rank: Long? = null,
                          @get:JsonProperty(required = true)
                          val room: SearchRoomBean)
