package br.com.obnelia.old.batepapo.bean.geolocation;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.bean.room.RoomTokenBean;
import br.com.obnelia.old.batepapo.bean.themetree.NodeBean;
import br.com.obnelia.old.batepapo.bean.themetree.RoomBeanInterface;
import br.com.obnelia.old.batepapo.bean.themetree.RoomNodeBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * GeoRoomNodeBean trata a sala para geolocalização
 */
public class GeoRoomNodeBean extends RoomNodeBean implements RoomBeanInterface {
    /** Nome do campo que indica um bean de sala para geolocalização */
    public static final String FIELD_ROOM = "room";
    public static final long serialVersionUID = 1L;
    public RoomTokenBean mRoomToken;
    /**
     * Starts at 0 and changes only through setGeoRoomNumber.
     */
    public int mGeoRoomNumber = 0;

    /**
     * Verifica se o json é uma GeoRoomNode baseado na presença da chave específica. Ignora o conteúdo do campo.
     * @param json os dados a serem analisados para validade
     * @return true se o json possui o campo FIELD_ROOM, false caso contrário
     */
    public static boolean isGeoRoom(@NotNull final JSONObject json) {
        return json.has(FIELD_ROOM);
    }

    /**
     * Parses the room first, then passes the whole object, not the "room" sub-object, to
     * RoomTokenBean.parse. It throws the same exceptions as parseRoom.
     */
    public static GeoRoomNodeBean parseCreatedRoom(final JSONObject json) throws ParseException, InvalidParamException {
        final GeoRoomNodeBean room = GeoRoomNodeBean.parseRoom(json);
        room.setRoomToken(RoomTokenBean.parse(json));
        return room;
    }

    /**
     * Reads the node from the nested "room" object. Throws InvalidParamException for null input
     * and ParseException when the node type is not "R". It never returns null.
     */
    public static GeoRoomNodeBean parseRoom(final JSONObject json) throws ParseException, InvalidParamException {
        if (json == null)
            throw new InvalidParamException("json object is null");
        final GeoRoomNodeBean room = new GeoRoomNodeBean();
        NodeBean.parseNode(room, UtilsParse.getFieldAsJson(json, FIELD_ROOM));
        if (!room.validate())
            throw new ParseException("Invalid room");
        return room;
    }

    private boolean validate() {
        // Only type "R" is accepted, and a null type also fails.
        return this.getType() != null && this.getType().equals("R");
    }

    public int getGeoRoomNumber() {
        return mGeoRoomNumber;
    }

    public RoomTokenBean getRoomToken() {
        return mRoomToken;
    }

    /**
     * A geo room reports its root theme as its subtheme.
     */
    @Override
    public String getSubtheme() {
        return getRootTheme();
    }

    public void setGeoRoomNumber(final int geoRoomNumber) {
        this.mGeoRoomNumber = geoRoomNumber;
    }

    public void setRoomToken(RoomTokenBean roomToken) {
        this.mRoomToken = roomToken;
    }
}
