/*
 * Holds reports settings read by Jackson: whether reports are enabled, a polling time and an
 * error-only flag, each mapped from the JSON key on its setter.
 */
package br.com.obnelia.old.batepapo.bean.config.app;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class ReportsConfigBean implements Serializable {

    /**
     * The booleans default to false and the polling time to 0 when their keys are absent.
     */
    private boolean enabled;
    private int pollingTime;
    private boolean errorOnly;

    public boolean isEnabled() {
        return enabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPollingTime() {
        return pollingTime;
    }

    @JsonSetter("polling-time")
    public void setPollingTime(int pollingTime) {
        this.pollingTime = pollingTime;
    }

    public boolean isErrorOnly() {
        return errorOnly;
    }

    @JsonSetter("error-only")
    public void setErrorOnly(boolean errorOnly) {
        this.errorOnly = errorOnly;
    }

}
