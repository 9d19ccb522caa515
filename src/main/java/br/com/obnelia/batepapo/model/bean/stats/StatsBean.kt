/*
 * Room, seat and user totals; any count left unset stays null.
 */
package br.com.obnelia.batepapo.model.bean.stats

data class StatsBean (val totalRooms: Int? = null,
                      val totalSeats: Int? = null,
                      val users: Int? = null)
