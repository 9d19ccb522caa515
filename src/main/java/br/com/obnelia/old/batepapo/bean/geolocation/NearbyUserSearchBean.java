/*
 * Collects the search ranges of a nearby-user search from a JSON array, parsing each element with
 * NearbyUserSearchRangeBean.parse and keeping only non-null results. An empty array, or one where
 * every element parses to null, yields an empty list, which isValid reports as invalid.
 */
package br.com.obnelia.old.batepapo.bean.geolocation;

import br.com.obnelia.old.batepapo.bean.BaseBean;
import br.com.obnelia.old.batepapo.model.business.InvalidParamException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NearbyUserSearchBean extends BaseBean {
    public static final long serialVersionUID = -7746636564562852442L;

    public List<NearbyUserSearchRangeBean> mSearchRanges;

    public static NearbyUserSearchBean parse(final JSONArray jsonUserSearch) throws InvalidParamException {
        if (jsonUserSearch == null) {
            throw new InvalidParamException("json object is null");
        }

        final NearbyUserSearchBean userSearch = new NearbyUserSearchBean();

        final List<NearbyUserSearchRangeBean> userSearchRangeList = new ArrayList<>();
        // The list is attached before it is filled, so after parse the bean always holds a
        // non-null list, even for an empty array.
        userSearch.setSearchRanges(userSearchRangeList);

        for (int i = 0; i < jsonUserSearch.length(); i++) {
            // optJSONObject yields null for an element that is not a JSON object, and that null is
            // passed to the range parser unchanged.
            final NearbyUserSearchRangeBean userSearchRangeBean = NearbyUserSearchRangeBean.parse(jsonUserSearch.optJSONObject(i));
            if (userSearchRangeBean != null) {
                userSearchRangeList.add(userSearchRangeBean);
            }
        }

        return userSearch;
    }

    public List<NearbyUserSearchRangeBean> getSearchRanges() {
        return this.mSearchRanges;
    }

    public boolean isValid() {
        return this.mSearchRanges != null && !this.mSearchRanges.isEmpty();
    }

    public void setSearchRanges(List<NearbyUserSearchRangeBean> searchRanges) {
        this.mSearchRanges = searchRanges;
    }
}
