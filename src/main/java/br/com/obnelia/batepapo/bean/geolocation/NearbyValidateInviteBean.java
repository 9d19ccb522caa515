/*
 * Turns a JSON array of invite-room objects into a list of room beans, handing each element to
 * NearbyValidateInviteRoomBean.parse and keeping only the rooms it returns; isValid then tells
 * whether any room survived.
 */
package br.com.obnelia.batepapo.bean.geolocation;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Describes a list of nearby invite rooms to validate.
 */
public class NearbyValidateInviteBean extends BaseBean {
    private static final long serialVersionUID = -7746636564562852442L;

    private List<NearbyValidateInviteRoomBean> mInviteRooms;

    public List<NearbyValidateInviteRoomBean> getInviteRooms() {
        return mInviteRooms;
    }

    public void setInviteRooms(final List<NearbyValidateInviteRoomBean> inviteRooms) {
        mInviteRooms = inviteRooms;
    }

    /**
     * False for a null or empty list, so parsing an array whose rooms all lack a nodeId gives a
     * bean that fails here.
     */
    public boolean isValid() {
        if (mInviteRooms == null || mInviteRooms.isEmpty()) {
            return false;
        }
        return true;
    }

    public static NearbyValidateInviteBean parse(final JSONArray jsonArray) throws InvalidParamException {
        if (jsonArray == null) {
            throw new InvalidParamException("json object is null");
        }

        final NearbyValidateInviteBean inviteValidate = new NearbyValidateInviteBean();
        final List<NearbyValidateInviteRoomBean> inviteRooms = new ArrayList<NearbyValidateInviteRoomBean>();
        inviteValidate.setInviteRooms(inviteRooms);

        // optJSONObject gives null for a non-object element, which makes the room parser throw, so
        // one such element fails the whole array; null results here are rooms without a nodeId.
        for (int i = 0; i < jsonArray.length(); i++) {
            final NearbyValidateInviteRoomBean bean = NearbyValidateInviteRoomBean.parse(jsonArray.optJSONObject(i));
            if (bean != null) {
                inviteRooms.add(bean);
            }
        }

        return inviteValidate;
    }
}
