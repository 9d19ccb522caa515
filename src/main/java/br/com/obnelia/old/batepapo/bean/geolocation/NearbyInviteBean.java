/*
 * Represents an invite to a nearby geolocation room. Message, sender, sender id and guest count
 * are read with UtilsParse, and the room is parsed from the same object. The creation date is
 * stamped at construction, not read from JSON, and it sets the sort order.
 */
package br.com.obnelia.old.batepapo.bean.geolocation;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.util.Date;

import org.json.JSONObject;

public class NearbyInviteBean
        extends BaseBean
        implements Comparable<NearbyInviteBean> {

    public static final String FIELD_GUESTS_COUNT = "guestsCount";
    public static final String FIELD_MESSAGE = "message";
    public static final String FIELD_SENDER = "sender";
    public static final String FIELD_SENDER_ID = "senderId";
    public static final long serialVersionUID = 1L;
    public Date mCreationDate;
    public Integer mGuestsCount;
    public GeoRoomNodeBean mRoom;
    public String mMessage;
    public String mSender;
    public String mSenderId;
    public boolean mBlocked;

    /**
     * Creation date is the moment of construction; every other field starts null or false.
     */
    public NearbyInviteBean() {
        this.mMessage = null;
        this.mBlocked = false;
        this.mSenderId = null;
        this.mSender = null;
        this.mRoom = null;
        this.mGuestsCount = null;
        this.mCreationDate = new Date();
    }

    public static NearbyInviteBean parse(final JSONObject json) throws ParseException, InvalidParamException {
        if (json == null)
            throw new InvalidParamException("json object is null");
        final NearbyInviteBean invite = new NearbyInviteBean();
        invite.setMessage(UtilsParse.getFieldAsString(json, FIELD_MESSAGE));
        invite.setSenderId(UtilsParse.getFieldAsString(json, FIELD_SENDER_ID));
        invite.setSender(UtilsParse.getFieldAsString(json, FIELD_SENDER));
        invite.setGuestsCount(UtilsParse.getFieldAsInteger(json, FIELD_GUESTS_COUNT));
        // A room whose type is not "R" makes parseRoom throw ParseException, which passes straight
        // out of this method.
        GeoRoomNodeBean room = GeoRoomNodeBean.parseRoom(json);
        if (room != null)
            invite.setRoom(room);
        // Message, sender id and room are required; sender name and guest count may be absent.
        if (!invite.validate())
            throw new ParseException("Invalid invite data");
        return invite;
    }

    private boolean validate() {
        return this.mMessage != null && this.mSenderId != null && this.mRoom != null;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    /**
     * Replaces a missing count with 0 and stores it, so after the first call the field is no
     * longer null.
     */
    public int getGuestsCount() {
        if (mGuestsCount == null)
            mGuestsCount = 0;
        return mGuestsCount;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Creates and stores an empty GeoRoomNodeBean when none was set, so this never returns null,
     * but that room was never parsed or validated.
     */
    public GeoRoomNodeBean getRoom() {
        if (mRoom == null)
            mRoom = new GeoRoomNodeBean();
        return mRoom;
    }

    public String getSender() {
        return mSender;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public boolean isBlocked() {
        return mBlocked;
    }

    public void setBlocked(boolean blocked) {
        this.mBlocked = blocked;
    }

    public void setCreationDate(Date creationDate) {
        this.mCreationDate = creationDate;
    }

    public void setGuestsCount(Integer guestsCount) {
        mGuestsCount = guestsCount;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setRoom(GeoRoomNodeBean room) {
        this.mRoom = room;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    public void setSenderId(String senderId) {
        this.mSenderId = senderId;
    }

    /**
     * Compares other against this, reversing date order so sorting puts the newest invite first:
     * invites created at 10:00 and 11:00 sort as 11:00, then 10:00. A null creation date passed to
     * setCreationDate makes this throw NullPointerException.
     */
    @Override
    public int compareTo(NearbyInviteBean other) {
        return other.getCreationDate().compareTo(getCreationDate());
    }
}
