/*
 * Holds the remote-block config block that Jackson reads from JSON: a title, a "message" value
 * kept as the description, and an enabled flag.
 */
package br.com.obnelia.old.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class RemoteBlockConfigBean implements Serializable {
    public String mDescription;
    public Boolean mEnabled;
    public String mTitle;

    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns a boxed Boolean, so config without "enabled" gives null here, and unboxing it in a
     * condition throws NullPointerException.
     */
    public Boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("message")
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    @JsonSetter("enabled")
    public void setEnabled(Boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    @JsonSetter("title")
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
