package br.com.obnelia.tools.request.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * The "request-setup" section of the remote config.
 */
public class RequestSetupConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mEnabled;

    private TimeoutsConfigBean mTimeoutsConfigBean = new TimeoutsConfigBean();

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public TimeoutsConfigBean getTimeoutsConfigBean() {
        return mTimeoutsConfigBean;
    }

    @JsonSetter("timeouts")
    public void setTimeoutsConfigBean(TimeoutsConfigBean timeoutsConfigBean) {
        mTimeoutsConfigBean = timeoutsConfigBean;
    }
}
