/*
 * Describes one user found by a nearby search. Nickname, id, time added and distance are read from
 * a JSON object with UtilsParse under the keys in JSONField. Parsing rejects only a null object,
 * so callers decide with isValid. Users sort by ascending distance, and a missing distance counts
 * as 0.0.
 */
package br.com.obnelia.old.batepapo.bean.geolocation;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

public class NearbyUserBean extends BaseBean implements Comparable<NearbyUserBean> {
    public static final long serialVersionUID = -7300668437053440936L;

    /**
     * Maps each property to its JSON key; parse reads keys only through these constants.
     */
    public enum JSONField {
        NICKNAME("nick"),
        TIME_ADDED("timeAdded"),
        USER_ID("id"),
        DISTANCE("distance");

        public final String mFieldName;

        JSONField(String fieldName) {
            mFieldName = fieldName;
        }

        public String getFieldName() {
            return mFieldName;
        }
    }

    public Double mDistance;
    public String mNickname;
    public Long mTimeAdded;
    public String mUserId;

    public static NearbyUserBean parse(final JSONObject jsonNearbyUser) throws InvalidParamException {
        if (jsonNearbyUser == null) {
            throw new InvalidParamException("json object is null");
        }

        final NearbyUserBean nearbyUser = new NearbyUserBean();

        nearbyUser.setNickname(UtilsParse.getFieldAsString(jsonNearbyUser, JSONField.NICKNAME.getFieldName()));
        nearbyUser.setTimeAdded(UtilsParse.getFieldAsLong(jsonNearbyUser, JSONField.TIME_ADDED.getFieldName()));
        nearbyUser.setUserId(UtilsParse.getFieldAsString(jsonNearbyUser, JSONField.USER_ID.getFieldName()));
        nearbyUser.setDistance(UtilsParse.getFieldAsDouble(jsonNearbyUser, JSONField.DISTANCE.getFieldName()));

        return nearbyUser;
    }

    /**
     * Returns 0.0 for a missing distance without storing it, so users with no distance sort ahead
     * of all others.
     */
    public Double getDistance() {
        return this.mDistance == null ? 0.0 : mDistance;
    }

    public String getNickname() {
        return this.mNickname;
    }

    public Long getTimeAdded() {
        return this.mTimeAdded;
    }

    public String getUserId() {
        return this.mUserId;
    }

    /**
     * Time added and distance are optional for validity.
     */
    public boolean isValid() {
        return this.mNickname != null && this.mUserId != null;
    }

    public void setDistance(Double distance) {
        this.mDistance = distance;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public void setTimeAdded(Long timeAdded) {
        this.mTimeAdded = timeAdded;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * Ascending by distance: a user at 0.5 sorts before one at 2.0. A null argument throws
     * NullPointerException.
     */
    @Override
    public int compareTo(final NearbyUserBean another) {
        return this.getDistance().compareTo(another.getDistance());
    }
}
