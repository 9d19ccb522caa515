package br.com.obnelia.tools.ads.model.bean;

import android.location.Location;

import java.util.HashMap;
import java.util.Map;

/**
 * What a screen adds to its ad requests: the values its rule placeholders take (e.g. "section"),
 * the content URL and the location.
 */
public class UOLAdsConfigBean {

    private final Map<String, String> mParamsMap = new HashMap<>();
    private String mContentUrl;
    private Location mLocation;

    public Map<String, String> getParamsMap() {
        return mParamsMap;
    }

    public void putParam(String name, String value) {
        mParamsMap.put(name, value);
    }

    public String getContentUrl() {
        return mContentUrl;
    }

    public void setContentUrl(String contentUrl) {
        mContentUrl = contentUrl;
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }
}
