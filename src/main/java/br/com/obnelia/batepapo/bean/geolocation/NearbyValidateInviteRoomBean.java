/*
 * Reads one invite room from JSON, its nodeId and active flag, and accepts it only when a nodeId
 * was present.
 */
package br.com.obnelia.batepapo.bean.geolocation;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

/**
 * Describes a nearby invite room to validate.
 */
public class NearbyValidateInviteRoomBean extends BaseBean {
    private static final long serialVersionUID = -7468376103166999096L;

    /** Invite room's nodeId */
    private Integer mNodeId;
    /** Invite room's active status */
    private boolean mActive;

    public void setNodeId(final Integer nodeId) {
        mNodeId = nodeId;
    }

    public Integer getNodeId() {
        return mNodeId;
    }

    public void setActive(final boolean active) {
        mActive = active;
    }

    public boolean isActive() {
        return mActive;
    }

    /**
     * A room is valid only with a non-null nodeId; the active flag has no bearing on it.
     */
    public boolean isValid() {
        if (mNodeId == null) {
            return false;
        }

        return true;
    }

    /**
     * Throws on a null object but returns null, rather than throwing, when nodeId is missing,
     * which lets the list parser skip such rooms.
     */
    public static NearbyValidateInviteRoomBean parse(final JSONObject json) throws InvalidParamException {
        if (json == null) {
            throw new InvalidParamException("json object is null");
        }

        final NearbyValidateInviteRoomBean invite = new NearbyValidateInviteRoomBean();

        invite.setNodeId(UtilsParse.getFieldAsInteger(json, JSONField.NODE_ID.getFieldName()));
        invite.setActive(UtilsParse.getFieldAsBoolean(json, JSONField.ACTIVE.getFieldName()).booleanValue());


        if (!invite.isValid()) {
            return null;
        }

        return invite;
    }

    /**
     * Maps each parsed property to its JSON key; the key strings must match the incoming payload
     * exactly.
     */
    enum JSONField {
        ACTIVE      ("active"),
        NODE_ID     ("nodeId"),
        ;

        private final String mFieldName;

        private JSONField(final String name) {
            mFieldName = name;
        }

        public final String getFieldName() {
            return mFieldName;
        }
    }
}
