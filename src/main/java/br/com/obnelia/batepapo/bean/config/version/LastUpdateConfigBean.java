/*
 * Carries the optional-update notice bound by Jackson: version, title, text, link and a repeat
 * count. The JSON key "message" feeds the description field, so changing that setter's annotation
 * changes which key is read.
 */
package br.com.obnelia.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class LastUpdateConfigBean implements Serializable {

    private String mVersion;
    private String mTitle;
    private String mDescription;
    private String mUrl;
    /**
     * Primitive int, so an absent "repeat" key leaves it at 0 rather than null.
     */
    private int mRepeat;

    public String getVersion() {
        return mVersion;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getRepeat() {
        return mRepeat;
    }

    @JsonSetter("repeat")
    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    @JsonSetter("version")
    public void setVersion(String version) {
        mVersion = version;
    }

    @JsonSetter("title")
    public void setTitle(String title) {
        mTitle = title;
    }

    @JsonSetter("message")
    public void setDescription(String description) {
        mDescription = description;
    }

    @JsonSetter("url")
    public void setUrl(String url) {
        mUrl = url;
    }

}
