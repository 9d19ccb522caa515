/*
 * Banner ad-unit config; every field comes from the base class.
 */
package br.com.obnelia.batepapo.bean.config.ads;

public class AdsBannerConfigBean extends AbstractAdsAdUnitConfigBean {
    public AdsBannerConfigBean() { }
}
