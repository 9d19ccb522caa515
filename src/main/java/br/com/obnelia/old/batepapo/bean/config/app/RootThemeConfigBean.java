/*
 * Holds three display names that Jackson reads from JSON config under the keys "by-age", "by-city"
 * and "others", each routed to its setter; the getters return the stored text unchanged, so any
 * key missing from the JSON leaves its name null.
 */
package br.com.obnelia.old.batepapo.bean.config.app;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class RootThemeConfigBean implements Serializable {
    public String mByAgeName;
    public String mByCityName;
    public String mOthersName;

    public String getByAgeName() {
        return mByAgeName;
    }

    public String getByCityName() {
        return mByCityName;
    }

    public String getOthersName() {
        return mOthersName;
    }

    @JsonSetter("by-age")
    public void setByAgeName(String mByAgeName) {
        this.mByAgeName = mByAgeName;
    }

    @JsonSetter("by-city")
    public void setByCityName(String mByCityName) {
        this.mByCityName = mByCityName;
    }

    @JsonSetter("others")
    public void setOthersName(String mOthersName) {
        this.mOthersName = mOthersName;
    }
}
