/*
 * Holds the remote-warning config block that Jackson fills from JSON: button title, description,
 * title, an enabled flag and a repeat count, each set through an annotated setter and read back
 * unchanged.
 */
package br.com.obnelia.old.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class RemoteWarningConfigBean implements Serializable {
	public String mButtonTitle;

    public String mDescription;

	/**
	 * Primitive fields, so a missing "enabled" key reads as false and a missing "repeat" key reads
	 * as 0.
	 */
	public boolean mEnabled;

    public int mRepeat;

	public String mTitle;

	public String getButtonTitle() {
		return mButtonTitle;
	}

    public String getDescription() {
        return mDescription;
    }

    public int getRepeat() {
        return mRepeat;
    }

	public String getTitle() {
		return mTitle;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

    @JsonSetter("button-title")
	public void setButtonTitle(String buttonTitle) {
		this.mButtonTitle = buttonTitle;
	}

    /**
     * Unlike the other version beans, this one takes its text from a "description" key, not
     * "message".
     */
    @JsonSetter("description")
    public void setDescription(String description) {
        this.mDescription = description;
    }

    @JsonSetter("enabled")
	public void setEnabled(boolean enabled) {
		this.mEnabled = enabled;
	}

    @JsonSetter("repeat")
    public void setRepeat(int repeat) {
        this.mRepeat = repeat;
    }

    @JsonSetter("title")
	public void setTitle(String title) {
		this.mTitle = title;
	}
}
