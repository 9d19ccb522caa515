/*
 * Holds SDK config that Jackson reads from JSON: url, account id and two optional flags, "enabled"
 * and "sandbox-enabled". The raw Boolean getters can return null, while isEnabled and isDebug turn
 * null into false.
 */
package br.com.obnelia.tools.tailtarget.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class TailTargetConfigBean implements Serializable {
    public Boolean mEnabled;
    public Boolean mSandboxEnabled;
    public String mUrl;
    public String mAccountId;

    /** Where the SDK posts the device data. */
    public String getUrl() {
        return mUrl;
    }

    public String getAccountId() {
        return mAccountId;
    }

    @JsonSetter("url")
    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @JsonSetter("account-id")
    public void setAccountId(String mAccountId) {
        this.mAccountId = mAccountId;
    }

    /**
     * Raw flag, null when the key was absent; isEnabled gives a plain yes or no.
     */
    public Boolean getEnabled() {
        return mEnabled;
    }

    public Boolean getSandboxEnabled() {
        return mSandboxEnabled;
    }

    /** A missing flag counts as off. */
    public boolean isEnabled() {
        // Comparing through Boolean.TRUE.equals avoids unboxing a null, which would throw
        // NullPointerException.
        return Boolean.TRUE.equals(mEnabled);
    }

    /** Debug runs use the SDK's sandbox. */
    public boolean isDebug() {
        return Boolean.TRUE.equals(mSandboxEnabled);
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
