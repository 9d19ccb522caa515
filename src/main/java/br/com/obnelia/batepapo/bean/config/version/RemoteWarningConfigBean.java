/*
 * Holds a remote warning notice bound by Jackson: an on/off flag, title, text, button label and
 * repeat count. Unlike the block, required-version and last-update beans, its description comes
 * from the "description" key rather than "message".
 */
package br.com.obnelia.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class RemoteWarningConfigBean implements Serializable {

    /**
     * The primitive fields default to false and 0 when their keys are missing, so a missing
     * "enabled" means the warning is off.
     */
    private boolean mEnabled;
    private String mTitle;
    private String mDescription;
    private String mButtonTitle;
    private int mRepeat;

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public String getTitle() {
        return mTitle;
    }

    @JsonSetter("title")
    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    @JsonSetter("description")
    public void setDescription(String description) {
        mDescription = description;
    }

    public String getButtonTitle() {
        return mButtonTitle;
    }

    @JsonSetter("button-title")
    public void setButtonTitle(String buttonTitle) {
        mButtonTitle = buttonTitle;
    }

    public int getRepeat() {
        return mRepeat;
    }

    @JsonSetter("repeat")
    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

}
