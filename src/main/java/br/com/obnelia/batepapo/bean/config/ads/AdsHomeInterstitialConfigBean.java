/*
 * Config bean that AdsConfigBean binds to "interstitial-home"; every field is inherited.
 */
package br.com.obnelia.batepapo.bean.config.ads;

public class AdsHomeInterstitialConfigBean extends AbstractAdsAdUnitConfigBean {
    public AdsHomeInterstitialConfigBean() {  }
}
