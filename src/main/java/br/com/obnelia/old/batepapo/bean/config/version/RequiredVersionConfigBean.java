/*
 * Holds the required-version config block that Jackson reads from JSON: title, message, url and
 * version string, all kept as plain text with no parsing or checks, so absent keys stay null.
 */
package br.com.obnelia.old.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class RequiredVersionConfigBean implements Serializable {
    public String mDescription;
    public String mTitle;
    public String mUrl;
    public String mVersion;

    public String getDescription() {
        return mDescription;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * Filled from the "message" key, the same naming the last-update and remote-block beans use.
     */
    @JsonSetter("message")
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    @JsonSetter("title")
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @JsonSetter("url")
    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    @JsonSetter("version")
    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }
}
