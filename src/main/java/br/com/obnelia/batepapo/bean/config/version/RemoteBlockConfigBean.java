/*
 * Holds a remotely set block notice bound by Jackson: an enabled flag plus title and text, with
 * the JSON key "message" filling the description.
 */
package br.com.obnelia.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class RemoteBlockConfigBean implements Serializable {

    private Boolean mEnabled;
    private String mTitle;
    private String mDescription;

    /**
     * Returns the boxed flag, so the result is null when "enabled" was not in the JSON.
     */
    public Boolean isEnabled() {
        return mEnabled;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @JsonSetter("enabled")
    public void setEnabled(Boolean enabled) {
        mEnabled = enabled;
    }

    @JsonSetter("title")
    public void setTitle(String title) {
        mTitle = title;
    }

    @JsonSetter("message")
    public void setDescription(String description) {
        mDescription = description;
    }

}
