package br.com.obnelia.old.batepapo.bean.config.tailTarget;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * Wraps the "tail-target" object. The nested bean is null when that key is absent.
 */
public class TrackingTailTargetConfigBean implements Serializable {
    public TailTargetConfigBean mTailTargetConfig;

    public TailTargetConfigBean getTailTargetConfig() {
        return mTailTargetConfig;
    }

    @JsonSetter("tail-target")
    public void setTailTargetConfig(TailTargetConfigBean mTailTargetConfig) {
        this.mTailTargetConfig = mTailTargetConfig;
    }
}
