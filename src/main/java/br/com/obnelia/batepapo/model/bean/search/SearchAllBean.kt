/*
 * Groups the themes, users and rooms returned by one search, and Jackson marks each of the three
 * lists as required on both the field and the getter.
 */
package br.com.obnelia.batepapo.model.bean.search

import com.fasterxml.jackson.annotation.JsonProperty

data class SearchAllBean
constructor(
    @field:JsonProperty(required = true) @get:JsonProperty(required = true) val themes: List<SearchThemeBean>,
    @field:JsonProperty(required = true) @get:JsonProperty(required = true) val users: List<SearchUserBean>,
    @field:JsonProperty(required = true) @get:JsonProperty(required = true) val rooms: List<SearchRoomBean>
)
