package br.com.obnelia.tools.metricstracker.model.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One track the app sends: its name, its params (sent as the track's values) and, for direct
 * Google Analytics sends, the screen list and the event fields.
 */
public class MetricsSendTrackBaseBean {

    private String mTrack;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final Map<String, Float> mCustomMetrics = new HashMap<>();
    private List<String> mScreenList = new ArrayList<>();
    private String mCategory;
    private String mAction;
    private String mScreenName;

    public MetricsSendTrackBaseBean(String track) {
        mTrack = track;
        if (track != null) {
            mScreenList.add(track);
        }
    }

    public String getTrack() {
        return mTrack;
    }

    public void setTrack(String track) {
        mTrack = track;
    }

    /** A null value is left out; a repeated name replaces the earlier value. */
    public void addParam(String name, String value) {
        if (name != null && value != null) {
            mParams.put(name, value);
        }
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void addCustomMetric(String index, Float value) {
        if (index != null && value != null) {
            mCustomMetrics.put(index, value);
        }
    }

    public Map<String, Float> getCustomMetrics() {
        return mCustomMetrics;
    }

    public List<String> getScreenList() {
        return mScreenList;
    }

    /** The screens the track was sent from, outermost first; a null list keeps the current one. */
    public void setScreenList(List<String> screenList) {
        if (screenList != null) {
            mScreenList = new ArrayList<>(screenList);
        }
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }
}
