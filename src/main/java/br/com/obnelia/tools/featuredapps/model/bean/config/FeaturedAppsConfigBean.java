package br.com.obnelia.tools.featuredapps.model.bean.config;

import br.com.obnelia.tools.featuredapps.model.bean.FeaturedAppBean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The "featured-apps" section of the remote config: {"enabled": true, "apps": [...]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeaturedAppsConfigBean implements Serializable {

    private boolean mEnabled;
    private List<FeaturedAppBean> mApps = new ArrayList<>();

    public boolean isEnabled() {
        return mEnabled;
    }

    @JsonSetter("enabled")
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public List<FeaturedAppBean> getApps() {
        return mApps;
    }

    @JsonSetter("apps")
    public void setApps(List<FeaturedAppBean> apps) {
        mApps = apps != null ? apps : new ArrayList<FeaturedAppBean>();
    }
}
