/*
 * Carries the last-update config block that Jackson fills from JSON: title, message, url, version
 * string and a repeat count, each mapped from its own key by a setter annotation and read back
 * unchanged.
 */
package br.com.obnelia.old.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class LastUpdateConfigBean implements Serializable {
    public String mDescription;
    public int mRepeat;
    public String mTitle;
    public String mUrl;
    public String mVersion;

    public String getDescription() {
        return mDescription;
    }

    public int getRepeat() {
        return mRepeat;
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
     * The JSON key is "message", not "description", so JSON that uses "description" would leave
     * this field null.
     */
    @JsonSetter("message")
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Missing "repeat" leaves this primitive at 0 rather than null.
     */
    @JsonSetter("repeat")
    public void setRepeat(int mRepeat) {
        this.mRepeat = mRepeat;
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
