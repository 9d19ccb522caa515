/*
 * Holds the room, parent and theme identifiers read from a room-exit JSON object. The static parse
 * builds a new bean and fills its three Integer fields through the setters, each from the JSON
 * field named by the matching FIELD_ constant.
 */
package br.com.obnelia.old.batepapo.bean.room;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

/**
 * Dados da saída de uma sala
 * 
 */
public class RoomQuitDataBean extends BaseBean {
	public static final long serialVersionUID = 1L;
	public static final String FIELD_ROOM_ID = "roomId";
	public static final String FIELD_PARENT_ID = "parentId";
	public static final String FIELD_THEME_ID = "themeId";

	/**
	 * Each starts as null and then holds whatever UtilsParse.getFieldAsInteger returned for its
	 * field.
	 */
	public Integer mRoomId = null;
	public Integer mParentId = null;
	public Integer mThemeId = null;

	public RoomQuitDataBean() {
	}

	/**
	 * Rejects a null object with InvalidParamException before reading anything. The values
	 * UtilsParse returns are stored as given, with no range check in this method.
	 */
	public static RoomQuitDataBean parse(JSONObject roomQuitBean)
			throws InvalidParamException {

		if (roomQuitBean == null) {
			throw new InvalidParamException("json object is null");
		}

		// Each call builds a fresh bean, so repeated parses never share state.
		RoomQuitDataBean roomQuitDataBean = new RoomQuitDataBean();
		roomQuitDataBean.setRoomId(UtilsParse.getFieldAsInteger(roomQuitBean,
				FIELD_ROOM_ID));
		roomQuitDataBean.setParentId(UtilsParse.getFieldAsInteger(
				roomQuitBean, FIELD_PARENT_ID));
		roomQuitDataBean.setThemeId(UtilsParse.getFieldAsInteger(roomQuitBean,
				FIELD_THEME_ID));
		return roomQuitDataBean;
	}

	private boolean validate() {

		if (getParentId() == null || getParentId() < 0)
			return false;
		if (getRoomId() == null || getRoomId() < 0)
			return false;
		if (getThemeId() == null || getThemeId() < 0)
			return false;
		return true;
	}

	/**
	 * @return the parentId
	 */
	public Integer getParentId() {
		return mParentId;
	}

	/**
	 * @return the roomId
	 */
	public Integer getRoomId() {
		return mRoomId;
	}

	/**
	 * @return the themeId
	 */
	public Integer getThemeId() {
		return mThemeId;
	}

	/**
	 * @param parentId
	 *            the parentId to set
	 */
	public void setParentId(Integer parentId) {
		mParentId = parentId;
	}

	/**
	 * @param roomId
	 *            the roomId to set
	 */
	public void setRoomId(Integer roomId) {
		mRoomId = roomId;
	}

	/**
	 * @param themeId
	 *            the themeId to set
	 */
	public void setThemeId(Integer themeId) {
		mThemeId = themeId;
	}

}
