/*
 * Holds the maximum number of guests for a geo invite and the title and message of the error shown
 * when that limit is exceeded, each filled by Jackson from the JSON key on its setter.
 */
package br.com.obnelia.batepapo.bean.config.app;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class GeoInviteConfigBean implements Serializable {

    private int mMaxNumberOfGuests;
    private String mErrorTitle;
    private String mErrorMessage;

    public int getMaxNumberOfGuests() {
        return mMaxNumberOfGuests;
    }

    /**
     * Stays 0 when the JSON omits this key, since the field is a primitive int and Jackson then
     * never calls the setter.
     */
    @JsonSetter("geo-invites-limit")
    public void setMaxNumberOfGuests(int maxNumberOfGuests) {
        this.mMaxNumberOfGuests = maxNumberOfGuests;
    }

    public String getErrorTitle() {
        return mErrorTitle;
    }

    @JsonSetter("geo-invites-limit-exceeded-title")
    public void setErrorTitle(String errorTitle) {
        this.mErrorTitle = errorTitle;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @JsonSetter("geo-invites-limit-exceeded-message")
    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

}
