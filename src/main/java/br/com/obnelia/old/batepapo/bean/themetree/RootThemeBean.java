package br.com.obnelia.old.batepapo.bean.themetree;

import java.io.Serializable;

/**
 * Plain holder with no parsing or validation. Every field starts null and each getter returns it
 * unchanged. Callers unboxing an Integer such as the room amount must check for null first; unlike
 * the room counters, nothing defaults to 0.
 */
public class RootThemeBean implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	private Integer mId = null;
	
	private String mName = null;
	
	private Integer mColor = null;
	
	private Integer mDividerColor = null;
	
	private Integer mRoomAmount = null;

	/**
	 * @return the mId
	 */
	public Integer getId() {
		return this.mId;
	}

	/**
	 * @param mId the mId to set
	 */
	public void setId(final Integer mId) {
		this.mId = mId;
	}

	/**
	 * @return the mName
	 */
	public String getName() {
		return this.mName;
	}

	/**
	 * @param mName the mName to set
	 */
	public void setName(final String mName) {
		this.mName = mName;
	}

	/**
	 * @return the mColor
	 */
	public Integer getColor() {
		return this.mColor;
	}

	/**
	 * @param mColor the mColor to set
	 */
	public void setColor(final Integer mColor) {
		this.mColor = mColor;
	}

	/**
	 * @return the mDividerColor
	 */
	public Integer getDividerColor() {
		return this.mDividerColor;
	}

	/**
	 * @param dividerColor the mDividerColor to set
	 */
	public void setDividerColor(final Integer dividerColor) {
		this.mDividerColor = dividerColor;
	}

	/**
	 * @param mRoomAmount the mRoomAmount to set
	 */
	public void setRoomAmount(final Integer mRoomAmount) {
		this.mRoomAmount = mRoomAmount;
	}
	
	/**
	 * @return the mRoomAmount
	 */
	public Integer getRoomAmount() {
		return this.mRoomAmount;
	}
}
