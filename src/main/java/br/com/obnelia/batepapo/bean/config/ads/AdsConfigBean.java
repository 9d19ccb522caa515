/*
 * Top-level ads config read by Jackson: an enabled flag plus three ad-unit beans under "banner",
 * "interstitial" and "interstitial-home".
 */
package br.com.obnelia.batepapo.bean.config.ads;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class AdsConfigBean implements Serializable {

    /**
     * Reads as false when the "enabled" key is missing from the JSON.
     */
    private boolean mEnabled;

    private AdsBannerConfigBean mBanner;

    /**
     * Unlike the banner and home beans, this one also carries start and step values; each of the
     * three beans stays null when its key is absent.
     */
    private AdsInterstitialConfigBean mInterstitial;

    private AdsHomeInterstitialConfigBean mInterstitialHome;

    public AdsBannerConfigBean getBanner() {
        return mBanner;
    }

    @JsonSetter("banner")
    public void setBanner(AdsBannerConfigBean banner) {
        this.mBanner = banner;
    }

    public AdsInterstitialConfigBean getInterstitial() {
        return mInterstitial;
    }

    @JsonSetter("interstitial")
    public void setInterstitial(AdsInterstitialConfigBean interstitial) {
        this.mInterstitial = interstitial;
    }

    public AdsHomeInterstitialConfigBean getInterstitialHome() {
        return mInterstitialHome;
    }

    @JsonSetter("interstitial-home")
    public void setInterstitialHome(AdsHomeInterstitialConfigBean interstitialHome) {
        this.mInterstitialHome = interstitialHome;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }
}
