/*
 * Holds three root theme names, by city, by age and others, each filled by Jackson from the JSON
 * key on its setter and left null if that key is absent.
 */
package br.com.obnelia.batepapo.bean.config.app;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class RootThemeConfigBean implements Serializable {

    private String mByCityName;
    private String mByAgeName;
    private String mOthersName;

    /**
     * Returns the value as set, with no default, so an absent by-city key yields null.
     */
    public String getByCityName() {
        return mByCityName;
    }

    @JsonSetter("by-city")
    public void setByCityName(String byCityRootThemeName) {
        this.mByCityName = byCityRootThemeName;
    }

    public String getByAgeName() {
        return mByAgeName;
    }

    @JsonSetter("by-age")
    public void setByAgeName(String byAgeRootThemeName) {
        this.mByAgeName = byAgeRootThemeName;
    }

    public String getOthersName() {
        return mOthersName;
    }

    @JsonSetter("others")
    public void setOthersName(String osthersRootThemeName) {
        this.mOthersName = osthersRootThemeName;
    }

}
