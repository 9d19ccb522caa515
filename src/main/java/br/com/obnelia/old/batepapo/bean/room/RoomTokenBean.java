/*
 * Describes how to reach a room's connection: host, port, room token, a subscriber flag and the
 * users already in the room, all read from one JSON object. parse fills each field through its
 * setter and hands the user list to RoomBean.parse. It then runs validate and throws
 * ParseException when the connection data is incomplete, so any bean parse returns has host, port
 * and token set.
 */
package br.com.obnelia.old.batepapo.bean.room;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.util.List;

import org.json.JSONObject;

public class RoomTokenBean extends BaseBean {
	public static final long serialVersionUID = 1L;
	public static final String TAG = RoomTokenBean.class.getSimpleName();

	public static final String FIELD_HOST = "host";
	public static final String FIELD_PORT = "port";
	public static final String FIELD_ROOM_TOKEN = "roomToken";
	public static final String FIELD_SUBSCRIBER = "subscriber";

	public String mHost = null;
	public Integer mPort = null;
	public String mRoomToken = null;
	/**
	 * The false default only lasts on beans made with the constructor; parse replaces it with
	 * whatever UtilsParse.getFieldAsBoolean returns.
	 */
	public Boolean mSubscriber = false;
	public List<RoomUserBean> mUserList = null;

	public RoomTokenBean() {
	}

	public static RoomTokenBean parse(JSONObject roomTokenBean)
			throws ParseException, InvalidParamException {
		if (roomTokenBean == null) {
			throw new InvalidParamException("json object is null");
		}

		RoomTokenBean result = new RoomTokenBean();
		result.setHost(UtilsParse
				.getFieldAsString(roomTokenBean, FIELD_HOST));
		result.setPort(UtilsParse
				.getFieldAsInteger(roomTokenBean, FIELD_PORT));
		result.setRoomToken(UtilsParse.getFieldAsString(roomTokenBean,
				FIELD_ROOM_TOKEN));
		result.setSubscriber(UtilsParse.getFieldAsBoolean(roomTokenBean,
				FIELD_SUBSCRIBER));

		// RoomBean.parse reads the userList array from this same object. An absent array gives an
		// empty list, and a repeated nick is kept once. Items that fail with ParseException are
		// logged and skipped.
		result.setUserList(RoomBean.parse(roomTokenBean));

		if (!result.validate()) {
			throw new ParseException("Invalid room host,port,token + userList");
		}
		return result;
	}

	/**
	 * Checks only host, port and token, so the subscriber flag and the user list may hold
	 * anything. A port of 0 passes, while -1 or a null port fails.
	 */
	private boolean validate() {

		if (getHost() == null)
			return false;
		if (getPort() == null || getPort() < 0)
			return false;
		if (getRoomToken() == null)
			return false;
		return true;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return mHost;
	}

	/**
	 * @return the port
	 */
	public Integer getPort() {
		return mPort;
	}

	/**
	 * @return the roomToken
	 */
	public String getRoomToken() {
		return mRoomToken;
	}

	/**
	 * @return the subscriber
	 */
	public Boolean getSubscriber() {
		return mSubscriber;
	}

	/**
	 * @return the userList
	 */
	public List<RoomUserBean> getUserList() {
		return mUserList;
	}

	/**
	 * @param host
	 *            the host to set
	 */
	public void setHost(String host) {
		mHost = host;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(Integer port) {
		mPort = port;
	}

	/**
	 * @param roomToken
	 *            the roomToken to set
	 */
	public void setRoomToken(String roomToken) {
		mRoomToken = roomToken;
	}

	/**
	 * @param subscriber
	 *            the subscriber to set
	 */
	public void setSubscriber(Boolean subscriber) {
		mSubscriber = subscriber;
	}

	/**
	 * @param userList
	 *            the userList to set
	 */
	public void setUserList(List<RoomUserBean> userList) {
		mUserList = userList;
	}

}
