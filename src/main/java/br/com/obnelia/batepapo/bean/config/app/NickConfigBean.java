/*
 * Holds nickname validation settings read by Jackson: minimum and maximum character counts, an
 * alert for each bound, a list of blacklisted strings and the alert for a blacklist match. Each
 * setter maps one JSON key. The blacklist keeps one list instance for the bean's lifetime and
 * replaces its contents on each set, so callers can hold on to the list from getBlacklist.
 */
package br.com.obnelia.batepapo.bean.config.app;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NickConfigBean implements Serializable {

    private int mNickMinCharacters;
    private AlertConfigBean mNickMinAlert;
    private AlertConfigBean mNickMaxAlert;
    private int mNickMaxCharacters;
    private AlertConfigBean mBlacklistAlert;
    private final List<String> mBlacklist;

    public NickConfigBean() {
        mBlacklist = new ArrayList<>();
    }

    public int getNickMinCharacters() {
        return mNickMinCharacters;
    }

    @JsonSetter("min-chars")
    public void setNickMinCharacters(int nickMinCharacters) {
        mNickMinCharacters = nickMinCharacters;
    }

    public AlertConfigBean getNickMinAlert() {
        return mNickMinAlert;
    }

    @JsonSetter("min-chars-validation-alert")
    public void setNickMinAlert(AlertConfigBean invalidEmailMessage) {
        mNickMinAlert = invalidEmailMessage;
    }

    public AlertConfigBean getNickMaxAlert() {
        return mNickMaxAlert;
    }

    @JsonSetter("max-chars-validation-alert")
    public void setNickMaxAlert(AlertConfigBean invalidCompleteEmailMessage) {
        mNickMaxAlert = invalidCompleteEmailMessage;
    }

    public int getNickMaxCharacters() {
        return mNickMaxCharacters;
    }

    /**
     * Takes an Integer that is unboxed into the int field, so a null value here throws
     * NullPointerException.
     */
    @JsonSetter("max-chars")
    public void setNickMaxCharacters(Integer nickMaxCharacters) {
        mNickMaxCharacters = nickMaxCharacters;
    }

    public AlertConfigBean getBlacklistAlert() {
        return mBlacklistAlert;
    }

    @JsonSetter("blacklist-validation-alert")
    public void setBlacklistAlert(AlertConfigBean mBlacklistAlert) {
        this.mBlacklistAlert = mBlacklistAlert;
    }

    public List<String> getBlacklist() {
        return mBlacklist;
    }

    @JsonSetter("blacklist")
    public void setBlacklist(List<String> blacklist) {
        // Clears then copies so earlier holders of the list from getBlacklist see the new entries;
        // the argument must not be null.
        mBlacklist.clear();
        mBlacklist.addAll(blacklist);
    }

}
