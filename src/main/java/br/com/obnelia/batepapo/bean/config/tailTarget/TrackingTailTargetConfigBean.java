/*
 * Wraps the tail-target settings so Jackson can bind the nested "tail-target" JSON object into a
 * TailTargetConfigBean.
 */
package br.com.obnelia.batepapo.bean.config.tailTarget;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class TrackingTailTargetConfigBean implements Serializable {

    /**
     * Null until Jackson binds a "tail-target" key.
     */
    private TailTargetConfigBean mTailTargetConfig;

    public TailTargetConfigBean getTailTargetConfig() {
        return mTailTargetConfig;
    }

    @JsonSetter("tail-target")
    public void setTailTargetConfig(TailTargetConfigBean tailTargetConfig) {
        mTailTargetConfig = tailTargetConfig;
    }

}
