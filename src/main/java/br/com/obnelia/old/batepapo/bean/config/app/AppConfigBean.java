/*
 * Holds the application settings read from JSON, where each key reaches a field through the name
 * in its @JsonSetter. Jackson builds the object with the no-argument constructor and then calls
 * the setter for each key present, so any key left out keeps its default. A missing section object
 * or string stays null, a missing number is 0 and a missing flag is false. The one exception is
 * "nick", whose getter creates an empty bean on demand. List and map keys fill the final
 * collections in place, and callers read everything through the getters afterwards.
 */
package br.com.obnelia.old.batepapo.bean.config.app;

import br.com.obnelia.batepapo.bean.config.app.LegalBannerConfigBean;
import br.com.obnelia.batepapo.bean.config.app.RoomConfigBean;
import br.com.obnelia.batepapo.model.bean.config.AlertConfigBean;
import br.com.obnelia.batepapo.model.bean.config.BPLoggerConfigBean;
import br.com.obnelia.batepapo.model.bean.config.BPMConfigBean;
import br.com.obnelia.batepapo.model.bean.config.BlacklistConfigBean;
import br.com.obnelia.batepapo.model.bean.config.DenounceConfigBean;
import br.com.obnelia.batepapo.model.bean.config.GeoInviteConfigBean;
import br.com.obnelia.batepapo.model.bean.config.GeolocationConfigBean;
import br.com.obnelia.batepapo.model.bean.config.NickConfigBean;
import br.com.obnelia.batepapo.model.bean.config.WebSocketConfigBean;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializing an instance with Java serialization also serializes each non-null nested section
 * bean, so every one of those types must itself be Serializable.
 */
public class AppConfigBean implements Serializable {

    /**
     * Keyed by the location string exactly as it appears in the "aliases" object.
     */
    private final Map<String, String> mAliases;
    /**
     * Entries stay in the order they appear in the JSON array, and each one pairs an expression
     * with its substitution.
     */
    private final List<AliasesRegexConfigBean> mAliasesRegex;
    /**
     * Theme names from "other-themes", kept in their JSON order.
     */
    private final List<String> mOtherThemes;
    private final List<String> mSpecialThemesNames;
    /**
     * Null until "root-themes-names" is set; getRootThemes does not substitute a default.
     */
    private RootThemeConfigBean mRootThemes;
    private BlacklistConfigBean mBlacklist;
    private NickConfigBean mNickConfigBean;
    private BPMConfigBean mBPMConfigBean;
    private RoomConfigBean mRoomConfigBean;
    private AlertConfigBean mInvalidLoginMessage;
    private GeolocationConfigBean mGeolocationConfigBean;
    private GeoInviteConfigBean mGeoInvitesConfigBean;
    private DenounceConfigBean mDenounceConfigBean;
    private BPLoggerConfigBean mBPLoggerConfigBean;
    private ReportsConfigBean mReportsConfigBean;
    private WebSocketConfigBean mWebSocketConfigBean;
    /**
     * Can only be set through Jackson, since the setter is private; it stays null when "salt" is
     * absent.
     */
    private String mSalt;
    /**
     * Stays 0 when "app-reset-time" is absent.
     */
    private int mAppResetTime;
    private int mFqnIndex;
    /**
     * False unless "include-nearby" is present and true.
     */
    private boolean mIncludeNearby;
    private LegalBannerConfigBean mLegalBannerConfig;
    private String mDefaultOwner;
    private boolean mAutoselectUniqueTheme;
    /**
     * Stays 0 when "room-metrics-interval" is absent; only the private setter writes it.
     */
    private int mRoomMetricsInterval;
    private MediaShareBean mediaShareBean;

    /**
     * The collections are final and created here, so their getters never return null. Their
     * setters replace the contents and keep the same list or map.
     */
    public AppConfigBean() {
        // A HashMap keeps no order, so aliases cannot be walked in the order they appear in the
        // file.
        mAliases = new HashMap<>();
        mAliasesRegex = new ArrayList<>();
        mOtherThemes = new ArrayList<>();
        mSpecialThemesNames = new ArrayList<>();
    }

    /**
     * Returns null when "websocket" was absent, so callers must check before use.
     */
    public WebSocketConfigBean getWebSocketConfigBean() {
        return mWebSocketConfigBean;
    }

    @JsonSetter("websocket")
    public void setWebSocketConfigBean(WebSocketConfigBean mWebSocketConfigBean) {
        this.mWebSocketConfigBean = mWebSocketConfigBean;
    }

    public ReportsConfigBean getReportsConfigBean() {
        return mReportsConfigBean;
    }

    @JsonSetter("reports")
    public void setReportsConfigBean(ReportsConfigBean mReportsConfigBean) {
        this.mReportsConfigBean = mReportsConfigBean;
    }

    public BPLoggerConfigBean getBPLoggerConfigBean() {
        return mBPLoggerConfigBean;
    }

    @JsonSetter("bp-logger")
    public void setBPLoggerConfigBean(BPLoggerConfigBean mBPLoggerConfigBean) {
        this.mBPLoggerConfigBean = mBPLoggerConfigBean;
    }

    public DenounceConfigBean getDenounceConfigBean() {
        return mDenounceConfigBean;
    }

    @JsonSetter("denounce")
    public void setDenounceConfigBean(DenounceConfigBean denounceConfigBean) {
        this.mDenounceConfigBean = denounceConfigBean;
    }

    public BPMConfigBean getBPMConfigBean() {
        return mBPMConfigBean;
    }

    @JsonSetter("bpm")
    public void setBPMConfigBean(BPMConfigBean bpmConfigBean) {
        this.mBPMConfigBean = bpmConfigBean;
    }

    public GeolocationConfigBean getGeolocationConfig() {
        return mGeolocationConfigBean;
    }

    @JsonSetter("geolocation")
    public void setGeolocationConfig(GeolocationConfigBean geolocationConfigBean) {
        this.mGeolocationConfigBean = geolocationConfigBean;
    }

    public GeoInviteConfigBean getGeoInvitesConfig() {
        return mGeoInvitesConfigBean;
    }

    @JsonSetter("geo-invite")
    public void setGeoInvitesConfig(GeoInviteConfigBean geoInviteConfigBean) {
        this.mGeoInvitesConfigBean = geoInviteConfigBean;
    }

    public RootThemeConfigBean getRootThemes() {
        return mRootThemes;
    }

    @JsonSetter("root-themes-names")
    public void setRootThemes(RootThemeConfigBean rootThemesBean) {
        mRootThemes = rootThemesBean;
    }

    public BlacklistConfigBean getBlacklist() {
        return mBlacklist;
    }

    @JsonSetter("blacklist")
    public void setBlackList(BlacklistConfigBean blacklistBean) {
        mBlacklist = blacklistBean;
    }

    /**
     * Clears before copying, so a JSON null leaves an empty list rather than the earlier entries.
     */
    @JsonSetter("aliases-regex")
    public void setAliasesRegex(List<AliasesRegexConfigBean> list) {
        mAliasesRegex.clear();
        if (list != null) {
            // addAll copies the references into this list, so the entry beans are shared with the
            // caller but later changes to the caller's list do not reach this one.
            mAliasesRegex.addAll(list);
        }
    }

    /**
     * Returns the live list, so changes made by a caller persist in this config.
     */
    public List<AliasesRegexConfigBean> getAliasesRegex() {
        return mAliasesRegex;
    }

    @JsonSetter("aliases")
    public void setAliases(Map<String, String> aliases) {
        // The old entries are dropped first. For example, setAliases({"a":"x"}) followed by
        // setAliases({"b":"y"}) leaves getAlias("a") null and getAliasesCount() at 1.
        mAliases.clear();
        if (aliases != null) {
            mAliases.putAll(aliases);
        }
    }

    /**
     * Exact key lookup. Returns null when the location has no alias; aliases-regex entries are not
     * consulted.
     */
    public String getAlias(String location) {
        // JSON object keys are strings, so the map holds no null key and a null location also
        // returns null.
        return mAliases.get(location);
    }

    /**
     * Counts only exact-key aliases, not aliases-regex entries.
     */
    public int getAliasesCount() {
        return mAliases.size();
    }

    @JsonSetter("other-themes")
    public void setOtherThemes(List<String> themes) {
        mOtherThemes.clear();
        if (themes != null) {
            mOtherThemes.addAll(themes);
        }
    }

    /**
     * Returns the live list, like getAliasesRegex, so a caller's edits change this config.
     */
    public List<String> getOtherThemes() {
        return mOtherThemes;
    }

    /**
     * Private, but Jackson still calls it because of the annotation; the same holds for the other
     * private setters.
     */
    @JsonSetter("nick")
    private void setNickConfig(NickConfigBean bean) {
        mNickConfigBean = bean;
    }

    /**
     * Creates an empty NickConfigBean on first access when "nick" was absent or null, so callers
     * never get null. Its length limits are then 0.
     */
    public NickConfigBean getNickConfig() {
        // The new bean is stored, so later calls return the same instance and any changes made to
        // it persist.
        if (mNickConfigBean == null)
            mNickConfigBean = new NickConfigBean();
        return mNickConfigBean;
    }

    public int getAppResetTime() {
        return mAppResetTime;
    }

    @JsonSetter("app-reset-time")
    public void setAppResetTime(int appResetTime) {
        this.mAppResetTime = appResetTime;
    }

    @JsonSetter("salt")
    private void setSalt(String s) {
        mSalt = s;
    }

    public String getSalt() {
        return mSalt;
    }

    /**
     * The Integer parameter means a JSON null fails on unboxing into the int field. A missing key
     * leaves 0.
     */
    @JsonSetter("fqn-root-theme-index")
    private void setFqnIndex(Integer fqnIndex) {
        // For example, "fqn-root-theme-index": 2 stores 2, and getFqnIndex then returns it.
        mFqnIndex = fqnIndex;
    }

    public int getFqnIndex() {
        return mFqnIndex;
    }

    public boolean isIncludeNearby() {
        return mIncludeNearby;
    }

    @JsonSetter("include-nearby")
    private void setIncludeNearby(boolean includeNearby) {
        mIncludeNearby = includeNearby;
    }

    public LegalBannerConfigBean getLegalBanner() {
        return mLegalBannerConfig;
    }

    @JsonSetter("legal-banner")
    public void setLegalBanner(LegalBannerConfigBean legalBanner) {
        mLegalBannerConfig = legalBanner;
    }

    public String getDefaultOwner() {
        return mDefaultOwner;
    }

    @JsonSetter("default-owner")
    public void setDefaultOwner(String mDefaultOwner) {
        this.mDefaultOwner = mDefaultOwner;
    }

    public RoomConfigBean getRoomConfigBean() {
        return mRoomConfigBean;
    }

    @JsonSetter("rooms")
    public void setRoomConfigBean(RoomConfigBean roomConfigBean) {
        mRoomConfigBean = roomConfigBean;
    }

    @JsonSetter("autoselect-unique-theme")
    private void setAutoselectUniqueTheme(boolean autoselectUniqueTheme) {
        mAutoselectUniqueTheme = autoselectUniqueTheme;
    }

    public boolean isAutoselectUniqueTheme() {
        return mAutoselectUniqueTheme;
    }

    /**
     * Returns the live list, so additions made by a caller stay in this config.
     */
    public List<String> getSpecialThemesNames() {
        return mSpecialThemesNames;
    }

    /**
     * Same replace-not-merge rule as the other list setters; null leaves the list empty.
     */
    @JsonSetter("special-themes-names")
    public void setSpecialThemesNames(List<String> specialThemesNames) {
        mSpecialThemesNames.clear();
        // For example, ["a","b"] followed by null leaves an empty list, not ["a","b"].
        if (specialThemesNames != null)
            mSpecialThemesNames.addAll(specialThemesNames);
    }

    @JsonSetter("room-metrics-interval")
    private void setRoomMetricsInterval(int roomMetricsInterval) {
        this.mRoomMetricsInterval = roomMetricsInterval;
    }

    public int getRoomMetricsInterval() {
        return mRoomMetricsInterval;
    }

    public MediaShareBean getMediaShareBean() {
        return mediaShareBean;
    }

    @JsonSetter("bp-media-share")
    public void setMediaShareBean(MediaShareBean mediaShareBean) {
        // Fed from the "bp-media-share" key, and null when that key is absent.
        this.mediaShareBean = mediaShareBean;
    }
}
