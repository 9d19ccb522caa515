/*
 * Holds the tail-target switches that Jackson binds from JSON, mapping the "enabled" and
 * "sandbox-enabled" keys onto two boxed Boolean fields.
 */
package br.com.obnelia.batepapo.bean.config.tailTarget;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class TailTargetConfigBean implements Serializable {

    /**
     * Each flag stays null when its key is absent, so unboxing it without a check throws.
     */
    private Boolean mEnabled;
    private Boolean mSandboxEnabled;

    @JsonSetter("enabled")
    public void setEnabled(Boolean enabled) {
        mEnabled = enabled;
    }

    public Boolean getEnabled() {
        return mEnabled;
    }

    @JsonSetter("sandbox-enabled")
    public void setSandboxEnabled(Boolean sandboxEnabled) {
        mSandboxEnabled = sandboxEnabled;
    }

    public Boolean getSandboxEnabled() {
        return mSandboxEnabled;
    }

}
