/*
 * Groups the four version-related config blocks under one object. Jackson builds each nested bean
 * from the JSON object under "last-update", "remote-block", "remote-warning" or "required-version"
 * and hands it to the matching setter. A block absent from the JSON leaves its getter returning
 * null, so callers have to check before reading nested values.
 */
package br.com.obnelia.old.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class VersionsConfigBean implements Serializable {
    /**
     * Each field holds a nested bean or null; none is created by default.
     */
    public LastUpdateConfigBean mLastUpdate;
    public RemoteBlockConfigBean mRemoteBlock;
    public RemoteWarningConfigBean mRemoteWarning;
    public RequiredVersionConfigBean mRequiredVersion;

    public LastUpdateConfigBean getLastUpdate() {
        return mLastUpdate;
    }

    public RemoteBlockConfigBean getRemoteBlock() {
        return mRemoteBlock;
    }

    public RemoteWarningConfigBean getRemoteWarning() {
        return mRemoteWarning;
    }

    public RequiredVersionConfigBean getRequiredVersion() {
        return mRequiredVersion;
    }

    @JsonSetter("last-update")
    public void setLastUpdate(LastUpdateConfigBean mLastUpdate) {
        this.mLastUpdate = mLastUpdate;
    }

    @JsonSetter("remote-block")
    public void setRemoteBlock(RemoteBlockConfigBean mRemoteBlock) {
        this.mRemoteBlock = mRemoteBlock;
    }

    @JsonSetter("remote-warning")
    public void setRemoteWarning(RemoteWarningConfigBean mRemoteWarning) {
        this.mRemoteWarning = mRemoteWarning;
    }

    @JsonSetter("required-version")
    public void setRequiredVersion(RequiredVersionConfigBean mRequiredVersion) {
        this.mRequiredVersion = mRequiredVersion;
    }
}
