package br.com.obnelia.tools.ads.model.bean.config;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "ads" section of the remote config: {"enabled": true, "remote-custom-targeting": {...},
 * "rules-sequence": [{"ad-ids": [...], "ad-unit": "...", ...}]}. Rules apply in list order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdsConfigBean implements Serializable {

    private boolean mEnabled;
    private RemoteCustomTargetingBean mRemoteCustomTargetingBean;
    private List<RulesSequenceItemBean> mRulesSequenceList = new ArrayList<>();

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public RemoteCustomTargetingBean getRemoteCustomTargetingBean() {
        return mRemoteCustomTargetingBean;
    }

    @JsonSetter("remote-custom-targeting")
    public void setRemoteCustomTargetingBean(RemoteCustomTargetingBean remoteCustomTargetingBean) {
        mRemoteCustomTargetingBean = remoteCustomTargetingBean;
    }

    public List<RulesSequenceItemBean> getRulesSequenceList() {
        return mRulesSequenceList;
    }

    @JsonSetter("rules-sequence")
    public void setRulesSequenceList(List<RulesSequenceItemBean> rulesSequenceList) {
        mRulesSequenceList = rulesSequenceList != null ? rulesSequenceList : new ArrayList<RulesSequenceItemBean>();
    }
}
