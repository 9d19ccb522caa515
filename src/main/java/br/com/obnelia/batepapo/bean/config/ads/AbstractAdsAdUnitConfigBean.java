/*
 * Base for ad-unit config beans: Jackson fills the ad unit from "ad-unit" and the targeting bean
 * from "custom-targeting" through private setters, and the public getters expose both read-only.
 */
package br.com.obnelia.batepapo.bean.config.ads;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class AbstractAdsAdUnitConfigBean implements Serializable {

    private String mAdUnit;
    private CustomTargetingAdsConfigBean customTargetingAdsConfigBean;

    public String getAdUnit() {
        return mAdUnit;
    }

    public CustomTargetingAdsConfigBean getCustomTargetingAdsConfigBean() {
        return customTargetingAdsConfigBean;
    }

    @JsonSetter("ad-unit")
    private void setAdUnit(String adUnit) {
        mAdUnit = adUnit;
    }

    @JsonSetter("custom-targeting")
    private void setCustomTargetingAdsConfigBean(CustomTargetingAdsConfigBean customTargetingAdsConfigBean) {
        this.customTargetingAdsConfigBean = customTargetingAdsConfigBean;
    }
}
