/*
 * Builds one node of a theme tree from a JSON object. parse fills the node's base fields through
 * parseNode, reads the room amount, then fills the subthemes by calling parse again on each array
 * entry and fills the rooms through RoomNodeBean.parseRoom. It keeps only children whose type is
 * "T" or "R" and finally runs validate. A child that fails to parse is logged and skipped, so a
 * bad branch does not sink its parent. The Jackson setters fill the same two final lists,
 * replacing their contents rather than appending.
 */
package br.com.obnelia.batepapo.bean.themetree;

import android.util.Log;

import br.com.obnelia.batepapo.bean.ParseException;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Theme node tree bean
 */
public class ThemeNodeBean extends NodeBean {

    /**
     * Class serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Class name for logs
     */
    private static String TAG = ThemeNodeBean.class.getSimpleName();

    /**
     * Json subthemes field name
     */
    private static final String FIELD_SUBTHEMES = "subthemes";

    /**
     * Json initial rooms field name
     */
    private static final String FIELD_ROOMS = "rooms";

    /**
     * Json room amount field name
     */
    private static final String FIELD_ROOM_AMOUNT = "roomAmount";

    /**
     * Theme's subthemes
     */
    private final List<ThemeNodeBean> mSubThemes = new ArrayList<ThemeNodeBean>();

    /**
     * Theme's initial rooms
     */
    private final List<RoomNodeBean> mRooms = new ArrayList<RoomNodeBean>();

    /**
     * Room amount
     */
    private Integer mRoomAmount;

    /**
     * Add a subtheme
     *
     * @param subTheme
     */
    public void addSubTheme(final ThemeNodeBean subTheme) {
        // A null argument is ignored here, but setSubThemes adds the given list's entries without
        // this check.
        if (subTheme != null) {
            mSubThemes.add(subTheme);
        }
    }

    /**
     * Remove all subthemes
     */
    public void clearSubThemes() {
        mSubThemes.clear();
    }

    /**
     * Get all subtheme list
     *
     * @return
     */
    public List<ThemeNodeBean> getSubThemes() {
        // Returns the live list, so changes made by the caller change this node's subthemes
        // directly.
        return mSubThemes;
    }

    /**
     * Set subtheme list
     *
     * @param subthemes
     */
    @JsonSetter(FIELD_SUBTHEMES)
    public void setSubThemes(final List<ThemeNodeBean> subthemes) {
        // The list is cleared first, so a call replaces the subthemes rather than appending, and a
        // null argument leaves the node with none.
        clearSubThemes();

        if (subthemes != null) {
            mSubThemes.addAll(subthemes);
        }
    }

    /**
     * Search a subtheme by its name
     *
     * @param name
     * @return
     */
    public ThemeNodeBean getSubThemeByName(final String name) {
        ThemeNodeBean result = null;
        // The loop never breaks, so when several names match regardless of case the last match is
        // returned; with no match the result stays null.
        for (final ThemeNodeBean item : mSubThemes) {
            if (item.getName().equalsIgnoreCase(name)) {
                result = item;
            }
        }
        return result;
    }

    /**
     * Add a room item
     *
     * @param roomItem
     */
    public void addRoom(final RoomNodeBean roomItem) {
        if (roomItem != null) {
            mRooms.add(roomItem);
        }
    }

    /**
     * Remove all room items
     */
    public void clearRooms() {
        mRooms.clear();
    }

    /**
     * Set room amount
     *
     * @param roomAmount
     */
    @JsonSetter(FIELD_ROOM_AMOUNT)
    public void setRoomAmount(final Integer roomAmount) {
        // A null value is allowed; validate treats null as no limit.
        mRoomAmount = roomAmount;
    }

    /**
     * Get room amount
     *
     * @return
     */
    public Integer getRoomAmount() {
        return mRoomAmount;
    }

    /**
     * Get room item list
     *
     * @return
     */
    public List<RoomNodeBean> getRooms() {
        return mRooms;
    }

    /**
     * Set room item list
     *
     * @param roomItems
     */
    @JsonSetter(FIELD_ROOMS)
    public void setRooms(final List<RoomNodeBean> roomItems) {
        // As with subthemes, this replaces the rooms, and a null argument empties the list.
        clearRooms();

        if (roomItems != null) {
            mRooms.addAll(roomItems);
        }
    }

    /**
     * Parses a theme tree json object
     *
     * @param jsonObj
     * @return
     * @throws ParseException
     * @throws InvalidParamException
     */
    public static ThemeNodeBean parse(final JSONObject jsonObj) throws ParseException,
            InvalidParamException {
        // A non-object entry in a subthemes array reaches here as null through optJSONObject, so
        // it ends up as a logged and skipped item.
        if (jsonObj == null) {
            throw new InvalidParamException("json object is null");
        }

        final ThemeNodeBean node = new ThemeNodeBean();
        parseNode(node, jsonObj);

        node.setRoomAmount(UtilsParse.getFieldAsInteger(jsonObj, FIELD_ROOM_AMOUNT));

        // Subthemes are parsed recursively, so the whole tree below this node is built before this
        // node is validated.
        node.parseSubthemes(jsonObj);

        node.parseRooms(jsonObj);

        // Only the room amount is checked: null or 5 passes, while 0 or -3 throws. Inside
        // parseSubthemes that drops just this subtree.
        if (!node.validate()) {
            throw new ParseException("Invalid theme");
        }

        return node;
    }

    /**
     * Parses theme subthemes
     *
     * @param jsonObj
     */
    private void parseSubthemes(final JSONObject jsonObj) {
        // Clearing first means parsing into an existing node replaces its subthemes instead of
        // mixing old and new ones.
        clearSubThemes();

        final JSONArray subthemeArray = jsonObj.optJSONArray(FIELD_SUBTHEMES);
        if (subthemeArray != null) {
            final int subthemeLength = subthemeArray.length();
            for (int itemIdx = 0; itemIdx < subthemeLength; itemIdx++) {
                try {
                    final ThemeNodeBean themeNode = ThemeNodeBean.parse(subthemeArray
                            .optJSONObject(itemIdx));
                    // A parsed child whose type is not "T" is dropped silently and is not logged.
                    if ((themeNode != null) && themeNode.getType().equals("T")) {
                        addSubTheme(themeNode);
                    }
                } catch (final InvalidParamException e) {
                    Log.e(TAG, "Error on parsing subtheme item[" + itemIdx + "] ", e);
                } catch (final ParseException e) {
                    Log.e(TAG, "Error on parsing subtheme item[" + itemIdx + "] ", e);
                }
            }
        }
    }

    /**
     * Parses theme rooms
     *
     * @param jsonObj
     */
    private void parseRooms(final JSONObject jsonObj) {
        clearRooms();

        final JSONArray roomArray = jsonObj.optJSONArray(FIELD_ROOMS);
        if (roomArray != null) {
            final int roomLength = roomArray.length();
            for (int itemIdx = 0; itemIdx < roomLength; itemIdx++) {
                try {
                    final RoomNodeBean roomNode = RoomNodeBean.parseRoom(roomArray
                            .optJSONObject(itemIdx));
                    // A parsed entry whose type is not "R" is dropped silently, in the same way as
                    // non-"T" subthemes.
                    if ((roomNode != null) && roomNode.getType().equals("R")) {
                        addRoom(roomNode);
                    }
                } catch (final InvalidParamException e) {
                    Log.e(TAG, "Error on parsing subtheme item[" + itemIdx + "] ", e);
                } catch (final ParseException e) {
                    Log.e(TAG, "Error on parsing room item[" + itemIdx + "] ", e);
                }
            }
        }
    }

    /**
     * Validates the bean
     *
     * @return
     */
    private boolean validate() {
        // The rule is that the amount is either absent or positive; there is no upper bound.
        final boolean result = (mRoomAmount == null) || (mRoomAmount > 0);
        return result;
    }
}
