package br.com.obnelia.batepapo.bean.statistics;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * Counters filled by Jackson through the JsonSetter names. A key missing from the JSON leaves its
 * counter at 0, so 0 cannot be told apart from an absent value.
 */
public class StatisticsBean implements Serializable {

	/** Constante referente ao ID de serial da classe */
	private static final long serialVersionUID = 1L;
	
	/** Quantidade de usuários */
	private int mUsers;
	
	/** Total de salas */
	private int mTotalRooms;
	
	/** Total de lugares */
	private int mTotalSeats;

	/**
	 * @return the mUsers
	 */
	public int getUsers() {
		return this.mUsers;
	}

	/**
	 * @param mUsers the mUsers to set
	 */
	@JsonSetter("users")
	public void setUsers(final int mUsers) {
		this.mUsers = mUsers;
	}

	/**
	 * @return the mTotalRooms
	 */
	public int getTotalRooms() {
		return this.mTotalRooms;
	}

	/**
	 * @param mTotalRooms the mTotalRooms to set
	 */
	@JsonSetter("totalRooms")
	public void setTotalRooms(final int mTotalRooms) {
		this.mTotalRooms = mTotalRooms;
	}

	/**
	 * @return the mTotalSeats
	 */
	public int getTotalSeats() {
		return this.mTotalSeats;
	}

	/**
	 * @param mTotalSeats the mTotalSeats to set
	 */
	@JsonSetter("totalSeats")
	public void setTotalSeats(final int mTotalSeats) {
		this.mTotalSeats = mTotalSeats;
	}
}
