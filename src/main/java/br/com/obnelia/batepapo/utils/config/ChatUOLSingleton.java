/*
 * Holds app-wide state in one lazily created instance: a subscriber flag, an opaque cookie, the
 * last invites location, some UI flags and the theme tree shown on the home screen. Root themes
 * are kept by key in insertion order, while other themes hang under a single container node, and
 * resetThemes empties both so they can be loaded again. A fixed palette of fourteen color resource
 * ids is built at construction and exposed read-only. getAppRemoteConfig never returns null: it
 * substitutes an empty bean when the config manager has none.
 */
package br.com.obnelia.batepapo.utils.config;

import android.location.Location;
import android.util.Log;

import br.com.obnelia.batepapo.R;
import br.com.obnelia.batepapo.bean.config.app.AppConfigBean;
import br.com.obnelia.batepapo.bean.themetree.RootThemeBean;
import br.com.obnelia.batepapo.bean.themetree.ThemeNodeBean;
import br.com.obnelia.tools.config.UOLConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class ChatUOLSingleton {

    private static final String TAG = ChatUOLSingleton.class.getSimpleName();

    /**
     * Name of the default root theme, whose id is null, which sets it apart from the keyed root
     * themes.
     */
    private static final String DEFAULT_THEME = "DEFAULT_THEME";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ChatUOLSingleton sInstance;

    private boolean subscriber;

    /**
     * Null means no cookie; this is both the starting state and what clearCookie restores.
     */
    private Object mCookie;
    /**
     * Null until setLastInvitesLocation is first called.
     */
    private Location mLastInvitesLocation;
    private boolean mInterstitialStart;
    private boolean mConnectionLost;
    private boolean mShowedEnableImagesMessage;

    /**
     * Insertion-ordered, so getRootThemes lists themes in the order they were added; re-adding an
     * existing key replaces the bean but keeps its first position.
     */
    private final LinkedHashMap<String, RootThemeBean> mRootThemes;
    /**
     * Final container: resetThemes clears its sub-themes rather than replacing it, so references
     * handed out by getOthersThemes stay valid.
     */
    private final ThemeNodeBean mOthersThemes;
    /**
     * Built once and returned as the same object on every call, so a change made by one caller is
     * seen by all.
     */
    private final RootThemeBean mDefaultRootTheme;
    /**
     * Filled only in the constructor and handed out only as an unmodifiable view.
     */
    private final List<Integer> mRootThemesColors;

    private ChatUOLSingleton() {

        this.mCookie = null;
        this.mRootThemes = new LinkedHashMap<>();
        this.mOthersThemes = new ThemeNodeBean();
        this.mRootThemesColors = new ArrayList<>();

        this.populateRootThemesColors();

        this.mDefaultRootTheme = new RootThemeBean();
        this.mDefaultRootTheme.setId(null);
        this.mDefaultRootTheme.setName(DEFAULT_THEME);
    }

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static ChatUOLSingleton getInstance() {

        if (sInstance == null) {
            sInstance = new ChatUOLSingleton();
        }

        return sInstance;
    }

    public final boolean getSubscriber() {
        return subscriber;
    }

    public final void setSubscriber(final boolean subscriber) {
        this.subscriber = subscriber;
    }

    public final void setCookie(final Object mCookie) {
        this.mCookie = mCookie;
    }

    public final Object getCookie() {
        return mCookie;
    }

    public final void clearCookie() {
        this.mCookie = null;
    }

    /**
     * When the config manager has no AppConfigBean, a fresh one with default field values is
     * logged and returned but not stored, so each such call builds a new bean.
     */
    public final AppConfigBean getAppRemoteConfig() {

        AppConfigBean bean = UOLConfigManager.getInstance().getBean(AppConfigBean.class);

        if (bean == null) {

            bean = new AppConfigBean();
            Log.e(TAG, "Falha ao carregar AppConfigBean.class, arquivo criado temporáriamente para evitar crash.");
        }

        return bean;
    }

    /**
     * A duplicate key replaces the earlier theme.
     */
    public final void addRootTheme(final String key, final RootThemeBean rootTheme) {
        this.mRootThemes.put(key, rootTheme);
    }

    public final RootThemeBean getRootThemeDefault() {
        return this.mDefaultRootTheme;
    }

    public final void addOthersThemes(final ThemeNodeBean themeNode) {
        this.mOthersThemes.addSubTheme(themeNode);
    }

    public final ThemeNodeBean getOthersThemes() {
        return this.mOthersThemes;
    }

    /**
     * Returns null for a key that was never added or was removed by resetThemes.
     */
    public final RootThemeBean getRootTheme(final String key) {
        return this.mRootThemes.get(key);
    }

    /**
     * Returns a new list, so adding to or removing from it leaves the map unchanged; the beans
     * inside are the same objects.
     */
    public final List<RootThemeBean> getRootThemes() {
        return new ArrayList<>(this.mRootThemes.values());
    }

    public final Location getLastInvitesLocation() {
        return mLastInvitesLocation;
    }

    public final void setLastInvitesLocation(final Location mLocation) {
        this.mLastInvitesLocation = mLocation;
    }

    public final void setInterstitialStart(final boolean interstitialStart) {
        this.mInterstitialStart = interstitialStart;
    }

    public final boolean getInterstitialStart() {
        return this.mInterstitialStart;
    }

    public final void setConnectionLost(final boolean connectionLost) {
        this.mConnectionLost = connectionLost;
    }

    public final boolean getConnectionLost() {
        return this.mConnectionLost;
    }

    /**
     * Any attempt to modify the returned list throws UnsupportedOperationException.
     */
    public final List<Integer> getRootThemesColors() {
        return Collections.unmodifiableList(this.mRootThemesColors);
    }

    public final void setShowedEnableImagesMessage(final boolean showed) {
        this.mShowedEnableImagesMessage = showed;
    }

    public final boolean showedEnableImagesMessage() {
        return this.mShowedEnableImagesMessage;
    }

    /**
     * Leaves the default root theme and the color palette untouched.
     */
    public final void resetThemes() {
        this.mRootThemes.clear();
        this.mOthersThemes.clearSubThemes();
    }

    /**
     * Index 0 holds item_1 and index 13 holds item_14, in the order added here.
     */
    private void populateRootThemesColors() {

        this.mRootThemesColors.add(R.color.home_root_theme_item_1);
        this.mRootThemesColors.add(R.color.home_root_theme_item_2);
        this.mRootThemesColors.add(R.color.home_root_theme_item_3);
        this.mRootThemesColors.add(R.color.home_root_theme_item_4);
        this.mRootThemesColors.add(R.color.home_root_theme_item_5);
        this.mRootThemesColors.add(R.color.home_root_theme_item_6);
        this.mRootThemesColors.add(R.color.home_root_theme_item_7);
        this.mRootThemesColors.add(R.color.home_root_theme_item_8);
        this.mRootThemesColors.add(R.color.home_root_theme_item_9);
        this.mRootThemesColors.add(R.color.home_root_theme_item_10);
        this.mRootThemesColors.add(R.color.home_root_theme_item_11);
        this.mRootThemesColors.add(R.color.home_root_theme_item_12);
        this.mRootThemesColors.add(R.color.home_root_theme_item_13);
        this.mRootThemesColors.add(R.color.home_root_theme_item_14);
    }

    /**
     * This color is kept apart from the palette and does not appear in getRootThemesColors.
     */
    public final int getNearbyThemeColor() {
        return R.color.home_root_theme_nearby;
    }
}
