package br.com.obnelia.tools.featuredapps.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * One app shown in the menu: {"name": "...", "package": "com.example.app", "thumb-url": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeaturedAppBean implements Serializable {

    private String mName;
    private String mPackageName;
    private String mThumbUrl;

    public String getName() {
        return mName;
    }

    @JsonSetter("name")
    public void setName(String name) {
        mName = name;
    }

    public String getPackageName() {
        return mPackageName;
    }

    @JsonSetter("package")
    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    @JsonSetter("thumb-url")
    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }
}
