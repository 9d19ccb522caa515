/*
 * Config bean with two flags that Jackson binds from the JSON keys "enabled" and
 * "enable-easter-egg"; a flag whose key is absent stays false.
 */
package br.com.obnelia.batepapo.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public  class FabricConfigBean implements Serializable {

    private boolean mEnabled;
    private boolean mEasterEggEnabled;

    /**
     * Jackson uses this no-argument constructor to create the bean before calling the setters.
     */
    public FabricConfigBean() {  }

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public boolean isEasterEggEnabled() {
        return mEasterEggEnabled;
    }

    @JsonSetter("enable-easter-egg")
    public void setEasterEggEnabled(boolean easterEggEnabled) {
        mEasterEggEnabled = easterEggEnabled;
    }
}
