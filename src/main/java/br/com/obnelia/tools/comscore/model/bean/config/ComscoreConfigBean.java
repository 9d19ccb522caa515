package br.com.obnelia.tools.comscore.model.bean.config;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

/**
 * The "comscore" section of the remote config: {"enabled": true, "publisher-id": "..."}.
 */
public class ComscoreConfigBean implements Serializable {

    private boolean mEnabled;
    private String mPublisherId;

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public String getPublisherId() {
        return mPublisherId;
    }

    @JsonSetter("publisher-id")
    public void setPublisherId(String publisherId) {
        mPublisherId = publisherId;
    }
}
