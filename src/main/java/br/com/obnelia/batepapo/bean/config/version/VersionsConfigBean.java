/*
 * Groups the four version-related notices (block, required version, last update and warning), each
 * bound by Jackson from its own hyphenated key into the matching bean. Nothing here links the four
 * or checks them; any of them is null when its key is missing, so callers must test each before
 * use.
 */
package br.com.obnelia.batepapo.bean.config.version;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;

public class VersionsConfigBean implements Serializable {
    
    /**
     * Each field is filled by Jackson through the annotated setter with the matching key.
     */
    private RemoteBlockConfigBean mRemoteBlock;
    private RequiredVersionConfigBean mRequiredVersion;
    private LastUpdateConfigBean mLastUpdate;
    private RemoteWarningConfigBean mRemoteWarning;

    public RemoteBlockConfigBean getRemoteBlock() {
        return mRemoteBlock;
    }

    public RequiredVersionConfigBean getRequiredVersion() {
        return mRequiredVersion;
    }

    public LastUpdateConfigBean getLastUpdate() {
        return mLastUpdate;
    }

    @JsonSetter("remote-block")
    public void setRemoteBlock(RemoteBlockConfigBean remoteBlock) {
        mRemoteBlock = remoteBlock;
    }

    @JsonSetter("required-version")
    public void setRequiredVersion(RequiredVersionConfigBean requiredVersion) {
        mRequiredVersion = requiredVersion;
    }

    @JsonSetter("last-update")
    public void setLastUpdate(LastUpdateConfigBean lastUpdate) {
        mLastUpdate = lastUpdate;
    }

    public RemoteWarningConfigBean getRemoteWarning() {
        return mRemoteWarning;
    }

    @JsonSetter("remote-warning")
    public void setRemoteWarning(RemoteWarningConfigBean remoteWarning) {
        mRemoteWarning = remoteWarning;
    }

}
