package br.com.obnelia.old.batepapo.bean.config.app;

import br.com.obnelia.batepapo.model.bean.config.BlacklistConfigBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings as this version's screens read them from the config manager: the names of
 * the root themes, the themes gathered under "others", the fqn segment of the root theme and the node blacklist. No config handler
 * fills it, so the screens get these defaults.
 */
public class AppConfigBean implements Serializable {

    private final RootThemeConfigBean mRootThemes = new RootThemeConfigBean();

    private final List<String> mOtherThemes = new ArrayList<>();

    private final BlacklistConfigBean mBlacklist = new BlacklistConfigBean();

    private final int mFqnIndex = 1;

    public RootThemeConfigBean getRootThemes() {
        return mRootThemes;
    }

    public List<String> getOtherThemes() {
        return mOtherThemes;
    }

    /** Which segment of a node's fqn names its root theme. */
    public int getFqnIndex() {
        return mFqnIndex;
    }

    public BlacklistConfigBean getBlacklist() {
        return mBlacklist;
    }
}
