package br.com.obnelia.tools.push.model.bean;

import com.fasterxml.jackson.annotation.JsonSetter;

/**
 * The push settings of the remote config; PushManager reads them through UOLConfigManager.
 */
public class PushBean {

    private boolean mEnabled;

    private boolean mEasterEggEnabled;

    private String mRegisterUrl;

    private String mApp;

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEasterEggEnabled() {
        return mEasterEggEnabled;
    }

    @JsonSetter("easter-egg-enabled")
    public void setEasterEggEnabled(boolean easterEggEnabled) {
        mEasterEggEnabled = easterEggEnabled;
    }

    public String getRegisterUrl() {
        return mRegisterUrl;
    }

    @JsonSetter("register-url")
    public void setRegisterUrl(String registerUrl) {
        mRegisterUrl = registerUrl;
    }

    public String getApp() {
        return mApp;
    }

    @JsonSetter("app")
    public void setApp(String app) {
        mApp = app;
    }
}
