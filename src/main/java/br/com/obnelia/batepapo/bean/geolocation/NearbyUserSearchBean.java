package br.com.obnelia.batepapo.bean.geolocation;

import br.com.obnelia.batepapo.bean.BaseBean;
import br.com.obnelia.batepapo.model.business.InvalidParamException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * This class is a wrapper to specify information related to nearby users
 * It uses an array containing multiple NearbyUserSearchRangeBean objects
 */
public class NearbyUserSearchBean extends BaseBean {

	private static final long serialVersionUID = -7746636564562852442L;

	/**
	 * List of objects related to the current nearby search
	 */
	private List<NearbyUserSearchRangeBean> mSearchRanges;

	/**
	 * Returns all range results of the current nearby search
	 * 
	 * @return searchRanges
	 */
	public List<NearbyUserSearchRangeBean> getSearchRanges() {
		return this.mSearchRanges;
	}

	/**
	 * Sets the range results of the current nearby search
	 * 
	 * @param searchRanges
	 */
	public void setSearchRanges(List<NearbyUserSearchRangeBean> searchRanges) {
		this.mSearchRanges = searchRanges;
	}

	public boolean isValid() {
		return (mSearchRanges != null && !mSearchRanges.isEmpty());
	}

	/**
	 * Each element goes through NearbyUserSearchRangeBean.parse, and ranges for which it returns
	 * null are dropped. optJSONObject yields null for a non-object element, so that element throws
	 * InvalidParamException.
	 */
	public static NearbyUserSearchBean parse(JSONArray jsonArray) throws InvalidParamException {
		if (null == jsonArray)
			throw new InvalidParamException("json object is null");
		NearbyUserSearchBean bean = new NearbyUserSearchBean();
		List<NearbyUserSearchRangeBean> rangeList = new ArrayList<NearbyUserSearchRangeBean>();
		bean.setSearchRanges(rangeList);
		NearbyUserSearchRangeBean rangeBean;
		for (int i=0; i< jsonArray.length(); i++){
			rangeBean = NearbyUserSearchRangeBean.parse(jsonArray.optJSONObject(i));
			if (null != rangeBean){
				rangeList.add(rangeBean);
			}
		}
		// The ranges keep the JSON array order and are not sorted here. The list may be empty,
		// which isValid reports as invalid.
		return bean;
	}
}
