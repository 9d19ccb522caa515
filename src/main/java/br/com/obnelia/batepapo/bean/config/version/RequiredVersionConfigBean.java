/*
 * Describes the minimum-version notice that Jackson binds from JSON: a version string, title, text
 * and link, all plain strings left null when absent.
 */
package br.com.obnelia.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class RequiredVersionConfigBean implements Serializable {

    private String mVersion;
    private String mTitle;
    private String mDescription;
    private String mUrl;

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


    @JsonSetter("version")
    public void setVersion(String version) {
        mVersion = version;
    }

    @JsonSetter("title")
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * The text arrives under the "message" key, the same key the block and last-update beans use
     * for their description.
     */
    @JsonSetter("message")
    public void setDescription(String description) {
        mDescription = description;
    }

    @JsonSetter("url")
    public void setUrl(String url) {
        mUrl = url;
    }

}
