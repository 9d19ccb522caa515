/*
 * Models a chat room node: the common node fields parsed by NodeBean plus counts of regular users,
 * subscribers and the seats for each. parseRoom first runs parseNode, which throws for an invalid
 * node, then reads the four counts. It requires both current user counts to be present and
 * non-negative; seat counts are not checked. The int getters turn a missing count into 0 and store
 * it, so getTotalUsers never fails on null. importInviteBean builds a room from any
 * RoomBeanInterface without parsing or validating.
 */
package br.com.obnelia.old.batepapo.bean.themetree;

import br.com.obnelia.old.batepapo.bean.ParseException;
import br.com.obnelia.old.batepapo.bean.UtilsParse;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import com.fasterxml.jackson.annotation.JsonSetter;

import org.json.JSONObject;

public class RoomNodeBean extends NodeBean implements RoomBeanInterface{

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** FIELD_CURRENT_REGULAR_USERS */
    private static final String FIELD_CURRENT_REGULAR_USERS = "currentRegularUsers";

    /** FIELD_CURRENT_SUBSCRIBERS */
    private static final String FIELD_CURRENT_SUBSCRIBERS = "currentSubscribers";

    /** FIELD_REGULAR_SEATS */
    private static final String FIELD_REGULAR_SEATS = "regularSeats";

    /** FIELD_SUBSCRIBER_SEATS */
    private static final String FIELD_SUBSCRIBER_SEATS = "subscriberSeats";

    /**
     * Kept as Integer so validate can tell a missing value from zero.
     */
    private Integer mCurrentRegularUsers = null;

    private Integer mCurrentSubscribers = null;

    private Integer mRegularSeats = null;

    private Integer mSubscriberSeats = null;

    /**
     * Neither parseRoom nor importInviteBean sets this field; it changes only through setBPM.
     */
    private String mBPMRoomName;

    /**
     * @return the mCurrentRegularUsers
     */
    public int getCurrentRegularUsers() {
        // The default writes 0 into the field, so after this call the field is no longer null.
        if(mCurrentRegularUsers == null) {

            mCurrentRegularUsers = 0;
        }
        return mCurrentRegularUsers;
    }

    /**
     * @param currentRegularUsers the mCurrentRegularUsers to set
     */
    @JsonSetter("currentRegularUsers")
    public void setCurrentRegularUsers(Integer currentRegularUsers) {

        this.mCurrentRegularUsers = currentRegularUsers;
    }

    /**
     * @return the mCurrentSubscribers
     */
    public int getCurrentSubscribers() {

        if(mCurrentSubscribers == null) {

            mCurrentSubscribers = 0;
        }
        return mCurrentSubscribers;
    }

    /**
     * @param currentSubscribers the mCurrentSubscribers to set
     */
    @JsonSetter("currentSubscribers")
    public void setCurrentSubscribers(Integer currentSubscribers) {

        this.mCurrentSubscribers = currentSubscribers;
    }

    /**
     * @return the mRegularSeats
     */
    public int getRegularSeats() {

        if(mRegularSeats == null) {

            mRegularSeats = 0;
        }
        return mRegularSeats;
    }

    /**
     * @param mRegularSeats the mRegularSeats to set
     */
    @JsonSetter("regularSeats")
    public void setRegularSeats(Integer mRegularSeats) {

        this.mRegularSeats = mRegularSeats;
    }

    /**
     * @return the mSubscriberSeats
     */
    public int getSubscriberSeats() {

        if(mSubscriberSeats == null) {

            mSubscriberSeats = 0;
        }
        return mSubscriberSeats;
    }

    /**
     * @param mSubscriberSeats the mSubscriberSeats to set
     */
    @JsonSetter("subscriberSeats")
    public void setSubscriberSeats(Integer mSubscriberSeats) {

        this.mSubscriberSeats = mSubscriberSeats;
    }

    /**
     * Captura o total de usuários da sala
     *
     * @return número total de usuários na sala
     */
    public int getTotalUsers() {
        // Sums the two current counts, each defaulting to 0. For example, 12 regular users and 3
        // subscribers give 15, and a room with neither field set gives 0.
        return getCurrentRegularUsers() + getCurrentSubscribers();
    }

    public static RoomNodeBean parseRoom(final JSONObject json) throws ParseException, InvalidParamException {

        if(json == null) {
            throw new InvalidParamException("json object is null");
        }

        final RoomNodeBean bean = new RoomNodeBean();
        // Runs first so that a node missing its id, name or fqn fails with its own message before
        // the counts are read.
        parseNode(bean, json);
        bean.setCurrentRegularUsers(UtilsParse.getFieldAsInteger(json, FIELD_CURRENT_REGULAR_USERS));
        bean.setCurrentSubscribers(UtilsParse.getFieldAsInteger(json, FIELD_CURRENT_SUBSCRIBERS));
        bean.setRegularSeats(UtilsParse.getFieldAsInteger(json, FIELD_REGULAR_SEATS));
        bean.setSubscriberSeats(UtilsParse.getFieldAsInteger(json, FIELD_SUBSCRIBER_SEATS));

        // validate runs before any getter is called, so the lazy 0 defaults cannot hide a missing
        // count here.
        if (!bean.validate()) {
            throw new ParseException("Invalid room");
        }

        return bean;
    }

    /**
     * Converte um objeto genérico que implementa a Interface RoomBeanInterface para RoomNodeBean
     *
     * @param rbi objeto implementando a RoomBeanInterface
     * @return RoomNodeBean
     */
    public static RoomNodeBean importInviteBean(RoomBeanInterface rbi) {

        RoomNodeBean ret = null;
        // A null argument yields null rather than an empty room.
        if(rbi != null) {

            ret = new RoomNodeBean();
            ret.setId(rbi.getId());
            ret.setParentId(rbi.getParentId());
            ret.setFqn(rbi.getFqn());
            ret.setName(rbi.getName());
            ret.setOwner(rbi.getOwner());
            // Counts, seats, description, BPM name and the derived theme fields stay unset, so the
            // count getters of the result return 0.
            ret.setType(rbi.getType());
        }
        return ret;
    }

    private boolean validate() {

        boolean valid = true;
        // Both counts must be present and at least 0. For example, a currentRegularUsers of -1 or
        // a missing currentSubscribers makes parseRoom throw ParseException("Invalid room").
        valid = valid && (this.mCurrentRegularUsers != null && this.mCurrentRegularUsers >= 0);
        valid = valid && (this.mCurrentSubscribers != null && this.mCurrentSubscribers >= 0);
        return valid;
    }

    @Override
    public void setBPM(String bPMRoomName) {

        mBPMRoomName = bPMRoomName;
    }

    @Override
    public String getBPM() {

        return mBPMRoomName;
    }
}
