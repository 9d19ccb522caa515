/*
 * Holds a list of blacklisted strings and a flag for applying it on search, filled by Jackson from
 * the JSON keys named on its setters.
 */
package br.com.obnelia.batepapo.bean.config.app;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlacklistConfigBean implements Serializable {

    private final List<String> mBlacklist;
    private boolean mApplyBlacklistOnSearch;

    public BlacklistConfigBean() {
        mBlacklist = new ArrayList<>();
    }

    public List<String> getBlacklist() {
        return mBlacklist;
    }

    @JsonSetter("values")
    public void setBlacklist(List<String> blacklist) {
        // Replaces the contents in place, so lists already returned by getBlacklist see the new
        // values; the argument must not be null.
        mBlacklist.clear();
        mBlacklist.addAll(blacklist);
    }

    public boolean isApplyBlacklistOnSearch() {
        return mApplyBlacklistOnSearch;
    }

    @JsonSetter("apply-blacklist-on-search")
    public void setApplyBlacklistOnSearch(boolean applyBlacklistOnSearch) {
        this.mApplyBlacklistOnSearch = applyBlacklistOnSearch;
    }

}
