package br.com.obnelia.old.batepapo.bean.config.tailTarget;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * The flags are boxed Boolean, so a missing "enabled" or "sandbox-enabled" key leaves null rather
 * than false.
 */
public class TailTargetConfigBean implements Serializable {
    public Boolean mEnabled;
    public Boolean mSandboxEnabled;

    public Boolean getEnabled() {
        return mEnabled;
    }

    public Boolean getSandboxEnabled() {
        return mSandboxEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(Boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    @JsonSetter("sandbox-enabled")
    public void setSandboxEnabled(Boolean mSandboxEnabled) {
        this.mSandboxEnabled = mSandboxEnabled;
    }
}
