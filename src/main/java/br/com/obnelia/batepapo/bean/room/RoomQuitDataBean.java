/*
 * Carries the room, parent and theme ids read from a JSON object when leaving a room. parse
 * creates the bean and fills each id from its own key through UtilsParse. The getters and setters
 * expose the boxed values, which stay null until they are set.
 */
package br.com.obnelia.batepapo.bean.room;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

public class RoomQuitDataBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private static final String FIELD_ROOM_ID = "roomId";
    private static final String FIELD_PARENT_ID = "parentId";
    private static final String FIELD_THEME_ID = "themeId";

    /**
     * Identifier of current opened room
     */
    private Integer mRoomId = null;
    /**
     * Identifier of the parent node
     */
    private Integer mParentId = null;
    /**
     * Theme identifier
     */
    private Integer mThemeId = null;

    public RoomQuitDataBean() {
    }

    public Integer getRoomId() {
        return mRoomId;
    }

    public void setRoomId(Integer idRoom) {
        this.mRoomId = idRoom;
    }

    public Integer getParentId() {
        return mParentId;
    }

    public void setParentId(Integer idParent) {
        this.mParentId = idParent;
    }

    public Integer getThemeId() {
        return mThemeId;
    }

    public void setThemeId(Integer idTheme) {
        this.mThemeId = idTheme;
    }

    /**
     * Transforma um objecto JSON em um {@link RoomQuitDataBean}
     *
     * @throws InvalidParamException if the json object is null
     */
    public static RoomQuitDataBean parse(final JSONObject object) throws InvalidParamException {

        // A null object is rejected with InvalidParamException instead of producing an empty bean.
        if (object == null) {
            throw new InvalidParamException("json object is null");
        }
        RoomQuitDataBean data = new RoomQuitDataBean();
        // Each id is stored exactly as UtilsParse.getFieldAsInteger returns it. parse performs no
        // check on these values, so callers should not assume a non-null or non-negative id before
        // unboxing.
        data.setRoomId(UtilsParse.getFieldAsInteger(object, FIELD_ROOM_ID));
        data.setParentId(UtilsParse.getFieldAsInteger(object, FIELD_PARENT_ID));
        data.setThemeId(UtilsParse.getFieldAsInteger(object, FIELD_THEME_ID));

        return data;
    }

    private boolean validate() {
        return (this.mParentId != null && this.mParentId >= 0) //
                && (this.mRoomId != null && this.mRoomId >= 0) //
                && (this.mThemeId != null && this.mThemeId >= 0);
    }
}
