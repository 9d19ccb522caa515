/*
 * Holds the connection data the server returns for joining a room: host, port, room token,
 * subscriber flag and the initial user list. parse reads each field through UtilsParse and reuses
 * RoomBean.parse on the same JSON object to fill the user list. It then rejects the result unless
 * the connection fields are present.
 */
package br.com.obnelia.batepapo.bean.room;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import java.util.List;

import org.json.JSONObject;

public class RoomTokenBean extends BaseBean {

    private static final String TAG = RoomTokenBean.class.getSimpleName();

    private static final long serialVersionUID = 1L;

    private static final String FIELD_HOST = "host";
    private static final String FIELD_PORT = "port";
    private static final String FIELD_ROOM_TOKEN = "roomToken";
    private static final String FIELD_SUBSCRIBER = "subscriber";

    private Integer mPort = null;
    private String mRoomToken = null;
    private String mHost = null;
    private List<RoomUserBean> mUserList = null;
    /**
     * Starts as false; parse overwrites it with whatever UtilsParse returns for the subscriber
     * key.
     */
    private Boolean mSubscriber = false; // is this a subscriber room

    public RoomTokenBean() {
    }

    public Integer getPort() {
        return mPort;
    }

    public void setPort(Integer port) {
        this.mPort = port;
    }

    public String getRoomToken() {
        return mRoomToken;
    }

    public void setRoomToken(String roomToken) {
        this.mRoomToken = roomToken;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public List<RoomUserBean> getUserList() {
        return mUserList;
    }

    public void setUserList(List<RoomUserBean> userList) {
        this.mUserList = userList;
    }

    public Boolean getSubscriber() {
        return mSubscriber;
    }

    public void setSubscriber(Boolean subscriber) {
        this.mSubscriber = subscriber;
    }

    /**
     * Transforma um objeto JSON em um objeto do bean {@link RoomTokenBean}
     *
     * @throws ParseException if host, port or token are invalid
     * @throws InvalidParamException if the json object is null
     */
    public static RoomTokenBean parse(final JSONObject object) throws ParseException, InvalidParamException {

        if (object == null) {
            throw new InvalidParamException("json object is null");
        }
        RoomTokenBean bean = new RoomTokenBean();

        bean.setHost(UtilsParse.getFieldAsString(object, FIELD_HOST));
        bean.setPort(UtilsParse.getFieldAsInteger(object, FIELD_PORT));
        bean.setRoomToken(UtilsParse.getFieldAsString(object, FIELD_ROOM_TOKEN));
        bean.setSubscriber(UtilsParse.getFieldAsBoolean(object, FIELD_SUBSCRIBER));
        // The user list comes from the userList array of this same object. Entries that fail to
        // parse are dropped there instead of failing the whole token.
        bean.setUserList(RoomBean.parse(object));

        // Only host, port and token decide validity, so an empty or missing user list still
        // passes.
        if (!bean.validate())
            throw new ParseException("Invalid room host,port,token + userList");

        return bean;
    }

    private boolean validate() {
        // A port is accepted when it is zero or more; for example, 0 passes and -1 fails. The host
        // and token must be non-null, but empty strings pass this check.
        return this.mHost != null && this.mPort != null && this.mPort >= 0 && this.mRoomToken != null;
    }
}
