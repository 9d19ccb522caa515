package br.com.obnelia.batepapo.bean.geolocation;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import org.json.JSONObject;

/**********************************************************
 * This is a wrapper Bean to specify all information needed
 * for a nearby user.
 **********************************************************/
public class NearbyUserBean extends BaseBean implements Comparable<NearbyUserBean> {

    private static final long serialVersionUID = -7300668437053440936L;

    /**
     * An enumerator with information mapped from JSON.
     */
    enum JSONField {
        /**
         * These are the JSON keys parse reads, each held as its field name.
         */
        NICKNAME("nick"),
        TIME_ADDED("timeAdded"),
        USER_ID("id"),
        DISTANCE("distance");

        private final String mFieldName;

        JSONField(String fieldName) {
            mFieldName = fieldName;
        }

        public final String getFieldName() {
            return mFieldName;
        }
    }

    /**
     * Nickname of this nearby user
     */
    private String mNickname;

    /**
     * Time when this user was added
     */
    private Long mTimeAdded;

    /**
     * UserID registered
     */
    private String mUserId;

    /**
     * Stores distance between current user and this user
     */
    private Double mDistance;

    /**
     * Returns nickname of this nearby user
     *
     * @return nickname
     */
    public String getNickname() {
        return this.mNickname;
    }

    /**
     * Sets nickname of this nearby user
     */
    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    /**
     * Gets the time when this user was added
     *
     * @return timeAdded
     */
    public Long getTimeAdded() {
        return this.mTimeAdded;
    }

    /**
     * Sets time when this user was added
     */
    public void setTimeAdded(Long time) {
        this.mTimeAdded = time;
    }

    /**
     * Gets an ID associated with this user
     *
     * @return userID
     */
    public String getUserId() {
        return this.mUserId;
    }

    /**
     * Sets an ID associated with this user
     */
    public void setUserId(String id) {
        this.mUserId = id;
    }

    /**
     * @return the mDistance, or 0 when not set
     */
    public Double getDistance() {
        // A missing distance reads as 0, so such a user sorts before every user with a positive
        // distance.
        return (null != mDistance ? mDistance : 0);
    }

    /**
     * @param distance the mDistance to set
     */
    public void setDistance(Double distance) {
        this.mDistance = distance;
    }

    /**
     * Nickname and user id are required. Time added and distance may be null.
     */
    public boolean isValid() {
        return (getNickname() != null && getUserId() != null);
    }

    /**
     * This never validates, so callers must check isValid because nickname or id may be null. A
     * missing field only leaves its value null.
     */
    public static NearbyUserBean parse(JSONObject jsonObj) throws InvalidParamException {
        if (null == jsonObj)
            throw new InvalidParamException("json object is null");
        NearbyUserBean bean = new NearbyUserBean();
        bean.setNickname(UtilsParse.getFieldAsString(jsonObj, JSONField.NICKNAME.getFieldName()));
        bean.setTimeAdded(UtilsParse.getFieldAsLong(jsonObj, JSONField.TIME_ADDED.getFieldName()));
        bean.setUserId(UtilsParse.getFieldAsString(jsonObj, JSONField.USER_ID.getFieldName()));
        bean.setDistance(UtilsParse.getFieldAsDouble(jsonObj, JSONField.DISTANCE.getFieldName()));
        return bean;
    }

    @Override
    public int compareTo(NearbyUserBean other) {
        // Users are ordered ascending by distance, nearest first, and an unset distance counts as
        // 0.
        return getDistance().compareTo(other.getDistance());
    }
}
