/*
 * Config holding two int values, which Jackson reads from the keys "small-files" and "large-files"
 * through private setters that take an Integer and unbox it into the field; a key that is absent
 * leaves its field at 0.
 */
package br.com.obnelia.old.batepapo.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class TimeoutConfigBean implements Serializable {

    private int mSmallFiles;
    private int mLargeFiles;

    public int getSmallFiles() {
        return mSmallFiles;
    }

    @JsonSetter("small-files")
    private void setSmallFiles(Integer smallFiles) {
        this.mSmallFiles = smallFiles;
    }

    public int getLargeFiles() {
        return mLargeFiles;
    }

    @JsonSetter("large-files")
    private void setLargeFiles(Integer largeFiles) {
        mLargeFiles = largeFiles;
    }
}
