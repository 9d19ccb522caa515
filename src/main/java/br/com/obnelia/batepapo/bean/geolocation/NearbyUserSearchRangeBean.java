package br.com.obnelia.batepapo.bean.geolocation;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.bean.UtilsParse;
import br.com.obnelia.batepapo.controller.CheckItemBean;
import br.com.obnelia.batepapo.model.business.InvalidParamException;
import br.com.obnelia.batepapo.model.business.geolocation.GeolocationBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**********************************************************
 * This is a helper Bean that contains a sorted list of
 * nearby users found within a search range, excluding the
 * current user.
 **********************************************************/
public class NearbyUserSearchRangeBean extends BaseBean implements Comparable<NearbyUserSearchRangeBean> {

    private static final long serialVersionUID = -7468376103166999096L;

    /**
     * Contains the JSON field names received as a request answer.
     */
    enum JSONField {
        MIN_RANGE("rangeMin"),
        MAX_RANGE("rangeMax"),
        USER_LIST("userList");

        private final String mFieldName;

        JSONField(String fieldName) {
            mFieldName = fieldName;
        }

        public final String getFieldName() {
            return mFieldName;
        }
    }

    /**
     * Minimum range of search on nearby users.
     */
    private Double mMinRange;

    /**
     * Maximum range of search on nearby users.
     */
    private Double mMaxRange;

    /**
     * List of nearby users found.
     */
    private List<CheckItemBean<NearbyUserBean>> mUserList;

    /**
     * @return the minRange
     */
    public Double getMinRange() {
        return this.mMinRange;
    }

    /**
     * @param minRange the minRange to set
     */
    public void setMinRange(Double minRange) {
        this.mMinRange = minRange;
    }

    /**
     * @return the maxRange
     */
    public Double getMaxRange() {
        return this.mMaxRange;
    }

    /**
     * @param maxRange the maxRange to set
     */
    public void setMaxRange(Double maxRange) {
        this.mMaxRange = maxRange;
    }

    /**
     * @return the userList
     */
    public List<CheckItemBean<NearbyUserBean>> getUserList() {
        return this.mUserList;
    }

    /**
     * @param userList the userList to set
     */
    public void setUserList(List<CheckItemBean<NearbyUserBean>> userList) {
        this.mUserList = userList;
    }

    public boolean isValid() {
        if (null != mMaxRange && mUserList != null && !mUserList.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * This returns null rather than throwing when rangeMax is absent or no users remain. It throws
     * InvalidParamException if any userList element is not a JSON object, discarding the whole
     * range.
     */
    public static NearbyUserSearchRangeBean parse(JSONObject jsonObj) throws InvalidParamException {
        if (null == jsonObj) {
            throw new InvalidParamException("json object is null");
        }
        NearbyUserSearchRangeBean bean = new NearbyUserSearchRangeBean();

        bean.setMinRange(UtilsParse.getFieldAsDouble(jsonObj, JSONField.MIN_RANGE.getFieldName()));
        bean.setMaxRange(UtilsParse.getFieldAsDouble(jsonObj, JSONField.MAX_RANGE.getFieldName()));
        List<CheckItemBean<NearbyUserBean>> userList = new ArrayList<CheckItemBean<NearbyUserBean>>();
        Object objUserList = jsonObj.opt(JSONField.USER_LIST.getFieldName());
        // A missing or non-array userList leaves the list empty, which makes parse return null.
        if (objUserList != null && objUserList instanceof JSONArray) {
            JSONArray jsonArrayUserList = (JSONArray) objUserList;
            for (int i = 0; i < jsonArrayUserList.length(); i++) {
                Object objUser = jsonArrayUserList.opt(i);
                if (objUser != null && objUser instanceof JSONObject) {
                    CheckItemBean<NearbyUserBean> checkedUserItem = new CheckItemBean<NearbyUserBean>();
                    NearbyUserBean userBean = NearbyUserBean.parse((JSONObject) objUser);
                    // Users failing isValid are skipped silently. Non-object entries, by contrast,
                    // abort the range.
                    if (userBean.isValid()) {
                        // isValid guarantees a non-null user id, so the equals call below cannot
                        // throw on it.
                        checkedUserItem.setBean(userBean);
                        // the current user is left out of the list
                        if (!checkedUserItem.getBean().getUserId().equals(GeolocationBusiness.getInstance().getGeoUserId())) {
                            userList.add(checkedUserItem);
                        }
                    }
                } else {
                    throw new InvalidParamException("user from json is not valid.");
                }
            }
        }
        // An empty list is never assigned, so getUserList returns null rather than an empty list.
        if (userList.size() > 0) {
            Collections.sort(userList);
            bean.setUserList(userList);
        }
        // A valid range needs a max range and at least one user other than the current one.
        // minRange is optional.
        return !bean.isValid() ? null : bean;
    }

    @Override
    public int compareTo(NearbyUserSearchRangeBean other) {
        // Ranges are ordered ascending by max range. Beans from parse always have one, but a
        // hand-built bean without it throws NullPointerException here.
        return getMaxRange().compareTo(other.getMaxRange());
    }

}
