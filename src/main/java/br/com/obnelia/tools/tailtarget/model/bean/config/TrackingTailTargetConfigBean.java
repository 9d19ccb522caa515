/*
 * Jackson binds the "tail-target" JSON object into the TailTargetConfigBean held here, while
 * unknown sibling keys are ignored.
 */
package br.com.obnelia.tools.tailtarget.model.bean.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * Wraps the "tail-target" object. The nested bean is null when that key is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackingTailTargetConfigBean implements Serializable {
    public TailTargetConfigBean mTailTargetConfig;

    public TailTargetConfigBean getTailTargetConfig() {
        return mTailTargetConfig;
    }

    /**
     * Returns the same field as getTailTargetConfig, so both getters yield one instance or both
     * null.
     */
    public TailTargetConfigBean getTailTargetBean() {
        return mTailTargetConfig;
    }

    @JsonSetter("tail-target")
    public void setTailTargetConfig(TailTargetConfigBean mTailTargetConfig) {
        this.mTailTargetConfig = mTailTargetConfig;
    }
}
