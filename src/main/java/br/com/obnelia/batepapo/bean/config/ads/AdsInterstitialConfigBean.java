/*
 * Interstitial ad-unit config adding two integers, read by Jackson from the keys "start" and
 * "step"; each stays 0 when its key is absent.
 */
package br.com.obnelia.batepapo.bean.config.ads;

import com.fasterxml.jackson.annotation.JsonSetter;

public class AdsInterstitialConfigBean extends AbstractAdsAdUnitConfigBean {

    private int mStart;
    private int mStep;

    public int getStart() {
        return mStart;
    }

    @JsonSetter("start")
    private void setStart(int start) {
        mStart = start;
    }

    public int getStep() {
        return mStep;
    }

    @JsonSetter("step")
    private void setStep(int step) {
        this.mStep = step;
    }

}
