package br.com.obnelia.batepapo.bean.geolocation;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import java.util.Date;

import org.json.JSONObject;

/**********************************************************
 * Represents a nearby invite, which contains its message,
 * sender, guests count and the related room
 **********************************************************/
public class NearbyInviteBean extends BaseBean implements Comparable<NearbyInviteBean> {

    private static final long serialVersionUID = 1L;

    private static final String FIELD_SENDER_ID = "senderId";
    private static final String FIELD_SENDER = "sender";
    private static final String FIELD_MESSAGE = "message";
    private static final String FIELD_GUESTS_COUNT = "guestsCount";

    /**
     * Message of this nearby
     */
    private String mMessage = null;

    /**
     * Informs if the user is blocked
     */
    private boolean mBlocked = false;

    /**
     * Unique user id of the sender
     */
    private String mSenderId = null;

    /**
     * String that contains name of the user who sent this nearby
     */
    private String mSender = null;

    /**
     * Object with room attributes
     */
    private GeoRoomNodeBean mRoom = null;

    /**
     * Room's users count
     */
    private Integer mGuestsCount = null;

    /**
     * Creation date of this object
     */
    private Date mCreationDate = new Date();

    /**
     * Set nearby message
     */
    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * Returns this nearby message
     */
    public String getMessage() {
        return this.mMessage;
    }

    /**
     * Gets if user is blocked
     */
    public boolean isBlocked() {
        return this.mBlocked;
    }

    /**
     * Sets whether user is blocked
     */
    public void setBlocked(boolean blocked) {
        this.mBlocked = blocked;
    }

    /**
     * Sets unique user id of the sender
     */
    public void setSenderId(String senderId) {
        this.mSenderId = senderId;
    }

    /**
     * Returns unique user id of the sender
     */
    public String getSenderId() {
        return this.mSenderId;
    }

    /**
     * Sets string that contains name of the user who sent this nearby
     */
    public void setSender(String sender) {
        this.mSender = sender;
    }

    /**
     * Returns string that contains name of the user who sent this nearby
     */
    public String getSender() {
        return this.mSender;
    }

    /**
     * Sets object with room attributes
     */
    public void setRoom(GeoRoomNodeBean roomNodeBean) {
        this.mRoom = roomNodeBean;
    }

    /**
     * Returns object with room attributes
     */
    public GeoRoomNodeBean getRoom() {
        // An empty room is created lazily, so callers never get null. validate reads mRoom
        // directly and must keep doing so, or an absent room would pass.
        if (this.mRoom == null) {
            this.mRoom = new GeoRoomNodeBean();
        }
        return this.mRoom;
    }

    /**
     * Sets room's users count
     */
    public void setGuestsCount(Integer guestsCount) {
        this.mGuestsCount = guestsCount;
    }

    /**
     * Gets room's users count
     */
    public int getGuestsCount() {
        // A null count is replaced by 0 and stored, so this never returns null even though the
        // setter accepts null.
        if (this.mGuestsCount == null) {
            this.mGuestsCount = 0;
        }
        return this.mGuestsCount;
    }

    /**
     * Gets the creation date of this object
     *
     * @return Date
     */
    public Date getCreationDate() {
        // This is set when the bean is constructed. parse never overrides it, so for parsed
        // invites it holds the parse time.
        return this.mCreationDate;
    }

    public void setCreationDate(Date date) {
        this.mCreationDate = date;
    }

    /**
     * Message, senderId, sender and guestsCount are read from the top level, and the room from the
     * "room" sub-object of the same json. A missing or non-"R" room makes parseRoom throw, so the
     * whole invite fails.
     */
    public static NearbyInviteBean parse(JSONObject json) throws ParseException, InvalidParamException {
        if (null == json)
            throw new InvalidParamException("json object is null");
        NearbyInviteBean bean = new NearbyInviteBean();

        String message = UtilsParse.getFieldAsString(json, FIELD_MESSAGE);
        bean.setMessage(message);

        String senderId = UtilsParse.getFieldAsString(json, FIELD_SENDER_ID);
        bean.setSenderId(senderId);
        String sender = UtilsParse.getFieldAsString(json, FIELD_SENDER);
        bean.setSender(sender);

        Integer guestsCount = UtilsParse.getFieldAsInteger(json, FIELD_GUESTS_COUNT);
        bean.setGuestsCount(guestsCount);

        // parses room object contained in this object
        GeoRoomNodeBean room = GeoRoomNodeBean.parseRoom(json);
        // parseRoom either returns a room or throws, so this check never skips the assignment for
        // parsed input.
        if (room != null)
            bean.setRoom(room);

        // objects must contain this fields to be valid
        if (!bean.validate())
            throw new ParseException("Invalid invite data");

        return bean;
    }

    /**
     * Message, sender id and room are required. Sender name and guests count are optional.
     */
    private boolean validate() {
        return (mMessage != null && mSenderId != null && mRoom != null);
    }

    // newest invites first
    @Override
    public int compareTo(NearbyInviteBean another) {
        // The arguments are reversed so that later creation dates sort first. Equal dates compare
        // as 0.
        return another.getCreationDate().compareTo(getCreationDate());

    }
}
