/*
 * Jackson-bound config entry for one ad rule: each hyphenated JSON key has its own setter, and any
 * other key starting with "x-" in any letter case goes into an ordered extra-fields map. The list
 * and map setters refill the final collections in place, treating null as empty, so those fields
 * never change identity. Crop sizes arrive as text and are parsed into width-sorted SizeBean
 * values.
 */
package br.com.obnelia.tools.ads.model.bean.config;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is part of the structure of AdConfig. It has information about how the smart ad must behavior.
 */

public class RulesSequenceItemBean implements Serializable {

    public List<SizeBean> mCrops;
    public String mAdUnit;
    public ScreenCount mScreenCount;
    /**
     * Boxed, so it stays null until "is-smart-banner" is bound; unboxing the result of
     * isSmartBannerEnabled before then throws.
     */
    public Boolean mSmartBannerEnabled;
    public boolean mMultisizedShouldIncludeSdkSizes;
    public final List<String> mAdsIds = new ArrayList<>();
    public final Map<String, String> mCustomTargeting = new LinkedHashMap<>();
    public final List<Float> mBackgroundColor = new ArrayList<>();
    public final Map<String, Object> mXFields = new LinkedHashMap<>();

    public String getAdUnit() {
        return mAdUnit;
    }

    public List<String> getAdsIds() {
        // Returns a read-only copy, while the other collection getters hand out the live field.
        return Collections.unmodifiableList(new ArrayList<>(mAdsIds));
    }

    public List<Float> getBackgroundColor() {
        return mBackgroundColor;
    }

    public List<SizeBean> getCrops() {
        return mCrops;
    }

    public Boolean isSmartBannerEnabled() {
        return mSmartBannerEnabled;
    }

    public Map<String, String> getCustomTargeting() {
        return mCustomTargeting;
    }

    public Map<String, Object> getXFields() {
        return mXFields;
    }

    public ScreenCount getScreenCount() {
        return mScreenCount;
    }

    public boolean hasAdUnit() {
        return mAdUnit != null;
    }

    @JsonSetter("ad-unit")
    public void setAdUnit(String adUnit) {
        mAdUnit = adUnit;
    }

    @JsonSetter("ad-ids")
    public void setAdsIds(List<String> adsIds) {
        mAdsIds.clear();
        if (null != adsIds) {
            mAdsIds.addAll(adsIds);
        }
    }

    @JsonSetter("background-color")
    public void setBackgroundColor(List<Float> bgColor) {
        mBackgroundColor.clear();
        if (null != bgColor) {
            mBackgroundColor.addAll(bgColor);
        }
    }

    /**
     * The list is created on first use; a null argument makes addAll throw, so callers pass a
     * list, possibly empty.
     */
    public void setCrops(List<SizeBean> crops) {
        if (null == mCrops) {
            mCrops = new ArrayList<>();
        }
        mCrops.clear();
        mCrops.addAll(crops);
    }

    /**
     * Parses crop sizes written as "WIDTHxHEIGHT" and keeps them sorted by width.
     */
    @JsonSetter("crops")
    public void setCropsList(List<String> crops) {
        if(null == mCrops) {
            mCrops = new ArrayList<>();
        }
        mCrops.clear();

        // For example "320x50" gives x=320 and y=50; an entry without "x" fails on values[1],
        // non-digits fail in parseInt, and a null list throws after mCrops was already cleared.
        for (String crop : crops) {
            SizeBean size = new SizeBean();
            String[] values = crop.split("x");
            size.setX(Integer.parseInt(values[0]));
            size.setY(Integer.parseInt(values[1]));
            mCrops.add(size);
        }

        // Ascending by width, so 728x90 then 320x50 ends as 320x50 first; equal widths keep parse
        // order because the sort is stable.
        Collections.sort(mCrops, new Comparator<SizeBean>() {
            @Override
            public int compare(SizeBean o1, SizeBean o2) {
                return o1.getX() - o2.getX();
            }
        });
    }

    @JsonSetter("is-smart-banner")
    public void setSmartBannerEnabled(boolean isSmartBanner) {
        mSmartBannerEnabled = isSmartBanner;
    }

    @JsonSetter("custom-targeting")
    public void setCustomTargeting(Map<String, String> customTargeting) {
        mCustomTargeting.clear();
        if (null != customTargeting) {
            mCustomTargeting.putAll(customTargeting);
        }
    }

    @JsonAnySetter
    public void setFields(String key, Object value) {
        if (null != value) {
            // Only keys prefixed "x-" are kept, under their original spelling; other unknown keys
            // and any null value are dropped.
            if (key.toLowerCase().startsWith("x-")) {
                mXFields.put(key, value);
            }
        }
    }

    @JsonSetter("screen-count")
    public void setScreenCount(ScreenCount screenCount) {
        mScreenCount = screenCount;
    }

    @JsonSetter("multisized-should-include-sdk-sizes")
    public void setMultisizedIncludeSdkSizes(boolean value) {
        mMultisizedShouldIncludeSdkSizes = value;
    }

    public boolean shouldMultisizedIncludeSdkSizes() {
        return mMultisizedShouldIncludeSdkSizes;
    }
}
