/*
 * Builds one node of the theme tree from a JSON object. parse fills the fields shared with other
 * nodes through parseNode, reads the room amount, then fills the subtheme and room lists, and
 * finally rejects the theme if validate fails. Subthemes are parsed by calling parse recursively,
 * so a whole nested tree is built in one call. A child entry that fails to parse is logged and
 * skipped, so it never fails its parent. Only subthemes typed "T" and rooms typed "R" are kept.
 * The Jackson setters fill the same lists another way, each one replacing what the list held.
 */
package br.com.obnelia.old.batepapo.bean.themetree;

import android.util.Log;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describes the root node and every themes(or roots)
 */
public class ThemeNodeBean extends NodeBean {
	public static String TAG = ThemeNodeBean.class.getSimpleName();
	public static final long serialVersionUID = 1L;
	public static final String FIELD_ROOM_AMOUNT = "roomAmount";
	public static final String FIELD_SUBTHEMES = "subthemes";
	public static final String FIELD_ROOMS = "rooms";

	/**
	 * Stays null when the JSON has no usable value; validate accepts null but rejects zero or a
	 * negative number.
	 */
	public Integer mRoomAmount;
	public final List<ThemeNodeBean> mSubThemes = new ArrayList<ThemeNodeBean>();
	public final List<RoomNodeBean> mRooms = new ArrayList<RoomNodeBean>();

	/**
	 * Throws InvalidParamException for a null object and ParseException when validate fails;
	 * errors in child entries never reach the caller.
	 */
	public static ThemeNodeBean parse(final JSONObject jsonObject) throws ParseException, InvalidParamException {
		if (jsonObject == null) {
			throw new InvalidParamException("json object is null");
		}

		final ThemeNodeBean bean = new ThemeNodeBean();
		parseNode(bean, jsonObject);

		bean.setRoomAmount(UtilsParse.getFieldAsInteger(jsonObject, FIELD_ROOM_AMOUNT));

		bean.parseSubthemes(jsonObject);
		bean.parseRooms(jsonObject);

		if (!bean.validate()) {
			throw new ParseException("Invalid theme");
		}

		return bean;
	}

	private void parseRooms(final JSONObject jsonObject) {
		// Clearing first makes the list hold only the rooms of this JSON object.
		this.clearRooms();

		// optJSONArray returns null when the field is missing or is not an array, so the room list
		// then stays empty.
		final JSONArray roomsJsonArray = jsonObject.optJSONArray(FIELD_ROOMS);
		if (roomsJsonArray != null) {
			for (int i = 0; i < roomsJsonArray.length(); i++) {

				// Each entry has its own try, so one bad room is logged and the remaining rooms
				// are still read.
				try {
					final RoomNodeBean roomNode = RoomNodeBean.parseRoom(roomsJsonArray.optJSONObject(i));
					if (roomNode != null) {
						// Rooms of any other type are dropped without a log entry.
						if (roomNode.getType().equals("R")) {
							this.addRoom(roomNode);
						}
					}
				} catch (final InvalidParamException e) {
					Log.e(TAG, "Error on parsing room item[" + i + "] ", e); //NON-NLS
				} catch (final ParseException e) {
					Log.e(TAG, "Error on parsing room item[" + i + "] ", e); //NON-NLS
				}

			}
		}
	}

	private void parseSubthemes(final JSONObject jsonObject) {
		this.clearSubThemes();

		final JSONArray subthemesJsonArray = jsonObject.optJSONArray(FIELD_SUBTHEMES);
		if (subthemesJsonArray != null) {
			for (int i = 0; i < subthemesJsonArray.length(); i++) {

				try {
					// A subtheme that fails its own validate, such as one with roomAmount 0,
					// throws ParseException here; it is logged and left out, and the parent is
					// still returned.
					final ThemeNodeBean node = parse(subthemesJsonArray.optJSONObject(i));
					if (node != null) {
						if (node.getType().equals("T")) {
							this.addSubTheme(node);
						}
					}
				} catch (final InvalidParamException e) {
					Log.e(TAG, "Error on parsing subtheme item[" + i + "] ", e); //NON-NLS
				} catch (final ParseException e) {
					Log.e(TAG, "Error on parsing subtheme item[" + i + "] ", e); //NON-NLS
				}
			}
		}
	}

	/**
	 * For example, roomAmount -1 gives false and roomAmount 3 gives true.
	 */
	private boolean validate() {
		if (mRoomAmount != null && mRoomAmount <= 0) {
			return false;
		}
		return true;
	}

	public Integer getRoomAmount() {
		return mRoomAmount;
	}

	@JsonSetter(FIELD_ROOM_AMOUNT)
	public void setRoomAmount(final Integer roomAmount) {
		mRoomAmount = roomAmount;
	}

	public void addSubTheme(final ThemeNodeBean theme) {
		if (theme != null) {
			mSubThemes.add(theme);
		}
	}

	public void clearSubThemes() {
		mSubThemes.clear();
	}

	/**
	 * Returns the live list, so changes made by the caller change this bean.
	 */
	public List<ThemeNodeBean> getSubThemes() {
		return mSubThemes;
	}

	/**
	 * Compares names ignoring case; the loop does not stop at a match, so the last match wins, and
	 * null comes back when nothing matches.
	 */
	public ThemeNodeBean getSubThemeByName(final String name) {
		ThemeNodeBean node = null;
		for (final ThemeNodeBean themeNode : mSubThemes) {
			if (themeNode.getName().equalsIgnoreCase(name)) {
				node = themeNode;
			}
		}
		return node;
	}

	@JsonSetter(FIELD_SUBTHEMES)
	public void setSubThemes(final List<ThemeNodeBean> subThemes) {
		this.clearSubThemes();
		if (subThemes != null) {
			mSubThemes.addAll(subThemes);
		}
	}

	public void addRoom(final RoomNodeBean room) {
		if (room != null) {
			mRooms.add(room);
		}
	}

	public void clearRooms() {
		mRooms.clear();
	}

	public List<RoomNodeBean> getRooms() {
		return mRooms;
	}

	@JsonSetter(FIELD_ROOMS)
	public void setRooms(final List<RoomNodeBean> rooms) {
		this.clearRooms();
		if (rooms != null) {
			mRooms.addAll(rooms);
		}
	}

}
