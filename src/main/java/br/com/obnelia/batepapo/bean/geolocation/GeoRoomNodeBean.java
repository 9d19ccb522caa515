/*
 * Turns a geolocation room reply into a room node. parseRoom checks the argument, pulls the nested
 * "room" object, lets the inherited parseNode fill the node and then rejects any room whose type
 * is not "R". parseCreatedRoom runs the same steps and also reads a room token from the outer
 * object, not from the nested one. Parsing never touches the geo room number, so it stays 0 until
 * it is set.
 */
package br.com.obnelia.batepapo.bean.geolocation;

import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.bean.room.RoomTokenBean;
import br.com.obnelia.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

/**
 * This class maps room information received from geolocation extension
 * The root element is 'room' and is associated to RoomNodeBean
 */
public class GeoRoomNodeBean extends RoomNodeBean implements RoomBeanInterface {
    private static final long serialVersionUID = 1L;

    private static final String FIELD_ROOM = "room";

    // json sub-object
    private RoomTokenBean mRoomToken;
    private int mGeoRoomNumber = 0;

    /**
     * Used for room-creation replies; the token is read from the top-level json passed in, beside
     * the "room" key.
     */
    public static GeoRoomNodeBean parseCreatedRoom(JSONObject json) throws ParseException, InvalidParamException {
        GeoRoomNodeBean bean = parseRoom(json);
        bean.setRoomToken(RoomTokenBean.parse(json));
        return bean;
    }

    public static GeoRoomNodeBean parseRoom(JSONObject json) throws ParseException, InvalidParamException {
        if (null == json)
            throw new InvalidParamException("json object is null");
        GeoRoomNodeBean bean = new GeoRoomNodeBean();
        JSONObject roomJson = UtilsParse.getFieldAsJson(json, FIELD_ROOM);
        parseNode(bean, roomJson);
        if (!bean.validate())
            throw new ParseException("Invalid room");
        return bean;
    }

    /**
     * A type of null or anything other than exactly "R" fails; for example, "r" is rejected
     * because equals is case-sensitive.
     */
    private boolean validate() {
        if (getType() == null || !getType().equals("R"))
            return false;

        return true;
    }

    public RoomTokenBean getRoomToken() {
        return mRoomToken;
    }

    public void setRoomToken(RoomTokenBean roomToken) {
        mRoomToken = roomToken;
    }

    public void setGeoRoomNumber(int geoRoomNumber) {
        this.mGeoRoomNumber = geoRoomNumber;
    }

    public int getGeoRoomNumber() {
        return mGeoRoomNumber;
    }

    @Override
    public String getSubtheme() {
        // only the root theme is used in geolocation extension
        return getRootTheme();
    }
}
